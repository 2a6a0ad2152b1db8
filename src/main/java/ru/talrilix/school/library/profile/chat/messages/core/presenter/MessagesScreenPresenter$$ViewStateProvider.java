/*
 * Moxy provider for MessagesScreenPresenter's views that returns a new MessagesScreenViewState
 * each time getViewState is called.
 */
package ru.talrilix.school.library.profile.chat.messages.core.presenter;

import app.school.library.client.profile.chat.messages.core.view.MessagesScreenViewState;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class MessagesScreenPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new MessagesScreenViewState();
    }
}
