/*
 * Supplies Moxy with a new MvpStateView instance each time the settings presenter asks for its
 * view state.
 */
package ru.talrilix.school.library.settings.core.presenter;

import f.a.a.a.h2.r.mvp.MvpStateView;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class SettingsScreenPresenter$$ViewStateProvider extends ViewStateProvider {
 @Override
 public MvpViewState<? extends MvpView> getViewState() {
   return new MvpStateView();
 }
}
