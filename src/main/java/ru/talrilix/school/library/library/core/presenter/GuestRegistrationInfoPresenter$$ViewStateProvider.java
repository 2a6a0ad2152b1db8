/*
 * Gives the Moxy MVP library a view state: each getViewState call returns a new MvpView$$State for
 * the base MvpView interface.
 */
package ru.talrilix.school.library.library.core.presenter;

import moxy.MvpView;
import moxy.MvpView$$State;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class GuestRegistrationInfoPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new MvpView$$State();
    }
}
