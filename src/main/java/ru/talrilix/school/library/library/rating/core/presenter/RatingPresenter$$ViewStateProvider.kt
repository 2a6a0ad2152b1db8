/*
 * Pairs RatingPresenter with its view state, so Moxy can build the recorder that the presenter's
 * viewState calls go through.
 */
package ru.talrilix.school.library.library.rating.core.presenter

import app.favourites.view.FavouritesViewState

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Supplies FavouritesViewState as the view state for RatingPresenter.
 */
class `RatingPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // A new instance on every call, so no recorded commands are shared.
        return FavouritesViewState()
    }
}
