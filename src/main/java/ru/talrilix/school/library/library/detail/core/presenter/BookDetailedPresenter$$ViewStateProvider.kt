/*
 * Moxy locates this provider by BookDetailedPresenter's name, so the two class names must change
 * together.
 */
package ru.talrilix.school.library.library.detail.core.presenter

import app.material.view.MaterialViewState

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Supplies MaterialViewState as the view state for BookDetailedPresenter.
 */
class `BookDetailedPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // A new MaterialViewState is built on each call; nothing is cached here.
        return MaterialViewState()
    }
}
