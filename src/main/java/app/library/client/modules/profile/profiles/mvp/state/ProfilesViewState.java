package app.library.client.modules.profile.profiles.mvp.state;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;

/**
 * The view state of ProfilesScreenPresenter, whose view declares no commands: it only keeps the attached views.
 */
public class ProfilesViewState extends MvpViewState<MvpView> implements MvpView {
}
