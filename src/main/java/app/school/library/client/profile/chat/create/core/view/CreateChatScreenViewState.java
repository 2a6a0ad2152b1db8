package app.school.library.client.profile.chat.create.core.view;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;

/**
 * The view state of CreateChatScreenPresenter, whose view declares no commands: it only keeps the attached views.
 */
public class CreateChatScreenViewState extends MvpViewState<MvpView> implements MvpView {
}
