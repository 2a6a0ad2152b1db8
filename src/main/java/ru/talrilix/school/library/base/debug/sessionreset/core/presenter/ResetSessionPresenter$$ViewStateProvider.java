/*
 * Supplies Moxy with the view state for the session-reset presenter; each getViewState call builds
 * a new EmptyViewState.
 */
package ru.talrilix.school.library.base.debug.sessionreset.core.presenter;

import app.viewstate.EmptyViewState;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ResetSessionPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new EmptyViewState();
    }
}
