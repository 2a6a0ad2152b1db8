package app.library.client.modules.profile.teacher.schools.mvp.state;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;

/**
 * The view state of SchoolsScreenPresenter, whose view declares no commands: it only keeps the attached views.
 */
public class SchoolsViewState extends MvpViewState<MvpView> implements MvpView {
}
