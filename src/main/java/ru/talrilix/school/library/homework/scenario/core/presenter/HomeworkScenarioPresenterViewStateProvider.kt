/*
 * Supplies a fresh HomeworkMaterialsViewState as the Moxy view state for the scenario presenter.
 */
package ru.talrilix.school.library.homework.scenario.core.presenter

import app.homework.materials.view.HomeworkMaterialsViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class HomeworkScenarioPresenterViewStateProvider : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = HomeworkMaterialsViewState()
}
