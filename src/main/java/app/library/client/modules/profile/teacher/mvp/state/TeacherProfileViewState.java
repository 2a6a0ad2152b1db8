package app.library.client.modules.profile.teacher.mvp.state;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;

/**
 * The view state of TeacherProfileScreenPresenter, whose view declares no commands: it only keeps the attached views.
 */
public class TeacherProfileViewState extends MvpViewState<MvpView> implements MvpView {
}
