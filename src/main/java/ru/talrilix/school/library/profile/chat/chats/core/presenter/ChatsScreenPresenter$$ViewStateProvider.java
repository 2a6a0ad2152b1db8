/*
 * Moxy provider for ChatsScreenPresenter's views that returns a new ChatsScreenViewState each time
 * getViewState is called.
 */
package ru.talrilix.school.library.profile.chat.chats.core.presenter;

import app.school.library.client.profile.chat.chats.core.view.ChatsScreenViewState;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ChatsScreenPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ChatsScreenViewState();
    }
}
