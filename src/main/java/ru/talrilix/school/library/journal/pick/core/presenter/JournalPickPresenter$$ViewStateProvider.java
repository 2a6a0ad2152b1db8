/*
 * Tells Moxy to back this presenter with a DetailsViewState, and a new instance is created on
 * every getViewState call.
 */
package ru.talrilix.school.library.journal.pick.core.presenter;

import app.details.view.DetailsViewState;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class JournalPickPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new DetailsViewState();
    }
}
