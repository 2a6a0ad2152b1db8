/*
 * Supplies a fresh StudentListViewState as the Moxy view state for StudentListPresenter.
 */
package ru.talrilix.school.library.homework.students.core.presenter

import student.list.view.StudentListViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `StudentListPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = StudentListViewState()
}
