/*
 * Moxy provider for CreateChatScreenPresenter's views that returns a new CreateChatScreenViewState
 * each time getViewState is called.
 */
package ru.talrilix.school.library.profile.chat.create.core.presenter;

import app.school.library.client.profile.chat.create.core.view.CreateChatScreenViewState;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class CreateChatScreenPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new CreateChatScreenViewState();
    }
}
