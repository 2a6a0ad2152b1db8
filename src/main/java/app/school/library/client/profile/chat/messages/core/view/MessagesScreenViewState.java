package app.school.library.client.profile.chat.messages.core.view;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;

/**
 * The view state of MessagesScreenPresenter, whose view declares no commands: it only keeps the attached views.
 */
public class MessagesScreenViewState extends MvpViewState<MvpView> implements MvpView {
}
