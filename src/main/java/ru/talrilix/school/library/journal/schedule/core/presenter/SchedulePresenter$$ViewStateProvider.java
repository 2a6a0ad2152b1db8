/*
 * Tells Moxy to back this presenter with an EmptyViewState, and a new instance is created on every
 * getViewState call.
 */
package ru.talrilix.school.library.journal.schedule.core.presenter;

import app.empty.view.EmptyViewState;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class SchedulePresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new EmptyViewState();
    }
}
