/*
 * Moxy pairs SharingPresenter with this provider by name; the view state it returns records
 * commands and replays them to a reattached view.
 */
package ru.talrilix.school.library.library.detail.sharing.core.presenter

import app.favorites.view.FavoritesViewState

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Supplies FavoritesViewState as the view state for SharingPresenter.
 */
class `SharingPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return FavoritesViewState()
    }
}
