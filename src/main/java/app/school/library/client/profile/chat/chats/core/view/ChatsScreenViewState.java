package app.school.library.client.profile.chat.chats.core.view;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;

/**
 * The view state of ChatsScreenPresenter, whose view declares no commands: it only keeps the attached views.
 */
public class ChatsScreenViewState extends MvpViewState<MvpView> implements MvpView {
}
