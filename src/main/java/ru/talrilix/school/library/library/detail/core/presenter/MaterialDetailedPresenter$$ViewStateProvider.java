/*
 * Gives the Moxy MVP library a view state: each getViewState call builds a new MaterialViewState3
 * rather than reusing one.
 */
package ru.talrilix.school.library.library.detail.core.presenter;

import app.material.view.MaterialViewState3;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class MaterialDetailedPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new MaterialViewState3();
    }
}
