/*
 * Moxy provider for OnBoardingPresenter's views that returns a new DashboardViewState on each
 * getViewState call.
 */
package ru.talrilix.school.library.onboarding.core.presenter;

import app.dashboard.view.DashboardViewState;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class OnBoardingPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new DashboardViewState();
    }
}
