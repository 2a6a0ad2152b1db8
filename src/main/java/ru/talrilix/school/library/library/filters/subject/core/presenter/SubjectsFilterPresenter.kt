package ru.talrilix.school.library.library.filters.subject.core.presenter

import app.di.ErrorHandlerPresenter
import app.filter.provider.LibraryFilterProvider
import app.library.filter.subject.contract.SubjectsFilterView
import library.filters.model.SubjectViewModel
import moxy.InjectViewState
import moxy.MvpPresenter
import java.util.Locale

/**
 * Библиотека ЭОР.
 * Фильтр по предметам: поиск по названию, отметка предметов, сброс.
 */
@InjectViewState
class SubjectsFilterPresenter(
    val filterProvider: LibraryFilterProvider,
    private val router: ErrorHandlerPresenter
) : MvpPresenter<SubjectsFilterView>() {

    /** Lower-cased text of the search field; empty shows every subject. */
    var searchQuery = ""

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The screen edits a copy of the filter state; goBack() keeps it or drops it.
        filterProvider.pushState()
        saveState()
        filterSubjects()
    }

    fun filterSubjects() {
        val viewModels = filterProvider.currentState().filterSource.subjects
            .filter { (_, subject) ->
                searchQuery.isEmpty() ||
                    subject.name.orEmpty().lowercase(Locale.getDefault()).contains(searchQuery)
            }
            .map { (key, subject) -> SubjectViewModel(subject.id, subject.name.orEmpty(), key.selected) }
        viewState.showSubjects(viewModels)
    }

    /** Shows whether there is something to reset and something to apply. */
    fun saveState() {
        val anySelected = filterProvider.currentState().filterSource.subjects.keys.any { it.selected }
        if (anySelected) viewState.setResetEnabled() else viewState.setResetDisabled()
        if (filterProvider.isStateChanged()) viewState.showApplyButton() else viewState.hideApplyButton()
    }

    fun resetFilter() {
        filterProvider.currentState().filterSource.subjects.keys.forEach { it.selected = false }
        saveState()
        filterSubjects()
    }

    fun goBack() {
        filterProvider.popState(filterProvider.changesApplied)
        router.exit()
    }
}
