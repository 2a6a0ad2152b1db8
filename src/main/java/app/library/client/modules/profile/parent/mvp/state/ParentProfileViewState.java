package app.library.client.modules.profile.parent.mvp.state;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;

/**
 * The view state of ParentProfileScreenPresenter, whose view declares no commands: it only keeps the attached views.
 */
public class ParentProfileViewState extends MvpViewState<MvpView> implements MvpView {
}
