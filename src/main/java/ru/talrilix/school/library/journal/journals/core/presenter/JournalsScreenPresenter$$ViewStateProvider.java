/*
 * Tells Moxy to back this presenter with a ScreenViewState, and a new instance is created on every
 * getViewState call.
 */
package ru.talrilix.school.library.journal.journals.core.presenter;

import app.screen.view.ScreenViewState;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class JournalsScreenPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ScreenViewState();
    }
}
