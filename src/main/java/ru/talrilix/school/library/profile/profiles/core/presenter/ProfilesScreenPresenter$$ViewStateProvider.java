/*
 * Supplies Moxy with a new ProfilesViewState on every getViewState call, and that state records
 * and replays commands to attached views.
 */
package ru.talrilix.school.library.profile.profiles.core.presenter;

import app.library.client.modules.profile.profiles.mvp.state.ProfilesViewState;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ProfilesScreenPresenter$$ViewStateProvider extends ViewStateProvider {
 @Override
 public MvpViewState<? extends MvpView> getViewState() {
   return new ProfilesViewState();
 }
}
