package app.school.library.client.profile.core.view;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;

/**
 * The view state of ProfileScreenPresenter, whose view declares no commands: it only keeps the attached views.
 */
public class ProfileScreenViewState extends MvpViewState<MvpView> implements MvpView {
}
