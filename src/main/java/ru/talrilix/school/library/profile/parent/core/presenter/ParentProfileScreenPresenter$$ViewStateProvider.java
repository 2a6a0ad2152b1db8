/*
 * Supplies Moxy with a new ParentProfileViewState on every getViewState call, and that state
 * records view commands and replays them to attached views.
 */
package ru.talrilix.school.library.profile.parent.core.presenter;

import app.library.client.modules.profile.parent.mvp.state.ParentProfileViewState;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ParentProfileScreenPresenter$$ViewStateProvider extends ViewStateProvider {
 @Override
 public MvpViewState<? extends MvpView> getViewState() {
   return new ParentProfileViewState();
 }
}
