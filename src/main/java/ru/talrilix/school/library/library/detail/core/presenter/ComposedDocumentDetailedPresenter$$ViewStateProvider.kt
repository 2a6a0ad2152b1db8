/*
 * Supplies Moxy with a new MaterialViewState2 as the view state that records commands for
 * ComposedDocumentDetailedPresenter's view.
 */
package ru.talrilix.school.library.library.detail.core.presenter

import app.material.view.MaterialViewState2
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ComposedDocumentDetailedPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = MaterialViewState2()
}
