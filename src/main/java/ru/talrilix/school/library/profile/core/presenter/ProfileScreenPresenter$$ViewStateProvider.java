/*
 * Moxy provider for ProfileScreenPresenter's views that returns a new ProfileScreenViewState each
 * time getViewState is called.
 */
package ru.talrilix.school.library.profile.core.presenter;

import app.school.library.client.profile.core.view.ProfileScreenViewState;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ProfileScreenPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ProfileScreenViewState();
    }
}
