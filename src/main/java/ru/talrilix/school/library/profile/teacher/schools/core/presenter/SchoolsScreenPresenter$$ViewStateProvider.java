/*
 * Supplies Moxy with a new SchoolsViewState on every getViewState call, and that state records
 * view commands and replays them to attached views.
 */
package ru.talrilix.school.library.profile.teacher.schools.core.presenter;

import app.library.client.modules.profile.teacher.schools.mvp.state.SchoolsViewState;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class SchoolsScreenPresenter$$ViewStateProvider extends ViewStateProvider {
 @Override
 public MvpViewState<? extends MvpView> getViewState() {
   return new SchoolsViewState();
 }
}
