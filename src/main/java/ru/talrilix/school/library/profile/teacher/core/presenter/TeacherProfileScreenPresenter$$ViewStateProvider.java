/*
 * Supplies Moxy with a new TeacherProfileViewState on every getViewState call, and that state
 * records view commands and replays them to attached views.
 */
package ru.talrilix.school.library.profile.teacher.core.presenter;

import app.library.client.modules.profile.teacher.mvp.state.TeacherProfileViewState;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class TeacherProfileScreenPresenter$$ViewStateProvider extends ViewStateProvider {
 @Override
 public MvpViewState<? extends MvpView> getViewState() {
   return new TeacherProfileViewState();
 }
}
