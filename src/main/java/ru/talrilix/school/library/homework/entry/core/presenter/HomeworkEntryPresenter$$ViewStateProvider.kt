/*
 * Supplies the view state for HomeworkEntryPresenter, returning a new HomeworkMaterialsViewState
 * each time getViewState is called.
 */
package ru.talrilix.school.library.homework.entry.core.presenter

import app.homework.entry.view.HomeworkMaterialsViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `HomeworkEntryPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return HomeworkMaterialsViewState()
    }

}
