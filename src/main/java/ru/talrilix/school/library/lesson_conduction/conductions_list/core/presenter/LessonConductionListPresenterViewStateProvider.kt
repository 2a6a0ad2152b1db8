/*
 * Supplies Moxy with the view state for the list presenter; each getViewState call creates a new
 * ListViewState instance.
 */
package ru.talrilix.school.library.lesson_conduction.conductions_list.core.presenter

import f.a.a.a.v1.j0.conductions.view.ListViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `LessonConductionListPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return ListViewState()
    }
}
