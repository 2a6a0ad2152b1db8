/*
 * Runs a catalogue filters screen by turning LibraryFilterProvider's pending choices into view
 * models for FilterView and editing those choices as the user acts. The pending choices are
 * material types, subjects, education and studying levels, KES, the date range and the sort. Each
 * edit method changes the provider, redraws the affected section, then calls updateControls to set
 * the reset and apply buttons. Pending values (currentState, startValue, endValue,
 * initialSortParams) live apart from applied ones (filterSource, newKeses, startRatio, endRatio,
 * sortParams). initState copies pending into applied, and back copies range and sort the other
 * way. Both clear tempStates and exit.
 */
package ru.talrilix.school.library.library.filters.core.presenter

import app.auth.session.isTeacher
import app.session.UserSessionData
import app.filter.provider.FilterParametersCollection
import app.filter.provider.FilterParametersCollection.ParameterKey
import app.filter.provider.LibraryFilterProvider
import app.filter.model.MaterialTypeForFilter
import app.filter.model.StudyingLevelTypeForFilter
import app.selection.view.FilterView
import library.filters.model.EducationLevel
import library.filters.model.EducationLevelViewModel
import library.filters.model.KesViewModel
import library.filters.model.MaterialTypeFilterViewModel
import library.filters.model.SortType
import library.filters.model.SortViewModel
import library.filters.model.StudyingLevelViewModel
import library.filters.model.SubjectViewModel
import app.lesson.ui.NavigationMenuRelay
import app.di.ErrorHandlerPresenter
import app.kes.filter.ui.KesFilterFragment
import app.nav.screens.ComponentTarget
import app.nav.screens.ParamsCardScreen

import moxy.InjectViewState
import moxy.MvpPresenter

import ru.talrilix.school.library.material_library.model.SortParams
import ru.talrilix.school.library.model.Subject

/**
 * Библиотека ЭОР.
 * Фильтры
 *
 **/
@InjectViewState
class FiltersPresenter(
    val filterProvider: LibraryFilterProvider,
    val router: ErrorHandlerPresenter,
    private val userSessionData: UserSessionData,
    private val menuController: NavigationMenuRelay
) : MvpPresenter<FilterView>() {


    /**
     * Redraws every section from the provider but leaves the buttons alone, so each caller follows
     * it with updateControls.
     */
    fun refreshAll() {
        showCategoryFilters()
        showSubjectFilters()
        showTypeFilters()
        showFlagFilters()
        showItemFilters()
        viewState.showRange(
            filterProvider.startValue,
            filterProvider.endValue
        )
        showSortOrder()
    }

    override fun attachView(view: FilterView) {
        super.attachView(view)
        // The screen shows the filters as they stand, also on return from the subjects or KES screen.
        refreshAll()
        updateControls()
        // Only teachers get onReset, and they get it on every attach.
        if (userSessionData.isTeacher()) {
            viewState.onReset()
        }
        menuController.publish(NavigationMenuRelay.NavigationItem.INVISIBLE)
    }

    fun showTypeFilters() {
        val result: MutableList<EducationLevelViewModel> =
            ArrayList()
        val levels: Map<FilterParametersCollection.ParameterKey, EducationLevel> =
            filterProvider.currentState().filterSource.educationLevels
        // One row per map entry in the map's iteration order; the checked flag is read from the
        // key, not from the level.
        for ((key, value) in levels) {
            result.add(EducationLevelViewModel(value.id, value.nameForFilter, key.selected))
        }
        viewState.showEducationLevels(result)
    }

    fun showItemFilters() {
        val result: MutableList<KesViewModel> =
            ArrayList()
        val items = filterProvider.getKeses()
        for (kes in items) {
            // The label joins code and name with one space, e.g. code 1.2 and name Numbers give
            // "1.2 Numbers".
            result.add(KesViewModel(kes.id, kes.code + " " + kes.name))
        }
        viewState.showKesList(result)
    }

    fun showCategoryFilters() {
        val result: MutableList<MaterialTypeFilterViewModel> =
            ArrayList()
        val types: Map<ParameterKey, MaterialTypeForFilter> =
            filterProvider.currentState().filterSource.materialTypes
        for ((key, value) in types) {
            result.add(MaterialTypeFilterViewModel(value, key.selected))
        }
        viewState.showMaterialTypes(result)
    }

    fun showSortOrder() {
        val params = filterProvider.initialSortParams
        // Shows the pending sort. Code 1 means rating and 2 means date; any other value falls back
        // to relevance.
        var sortType = SortType.BY_RELEVANCE
        when (params.sortType) {
            1 -> sortType = SortType.BY_RATING
            2 -> sortType = SortType.BY_DATE
        }
        // onSortChanged reads these same two strings back, so they must stay "asc" and "desc".
        val order = if (params.isAscending) "asc" else "desc"
        val model =
            SortViewModel(
                sortType,
                order
            )
        viewState.showSort(model)
    }

    fun showFlagFilters() {
        val result: MutableList<StudyingLevelViewModel> =
            ArrayList()
        val levels: MutableMap<FilterParametersCollection.ParameterKey, StudyingLevelTypeForFilter> =
            filterProvider.currentState().filterSource.studyingLevels
        // Like the education levels, the selected flag comes from the map key.
        for ((key, value) in levels) {
            result.add(StudyingLevelViewModel(value.id, value.name, key.selected))
        }
        viewState.showStudyingLevels(result)
    }

    fun showSubjectFilters() {
        val subjects: Map<ParameterKey, Subject> =
            filterProvider.getSubjects()
        val result: MutableList<SubjectViewModel> =
            ArrayList(subjects.size)
        for ((key, value) in subjects) {
            result.add(SubjectViewModel(value.id, value.name, key.selected))
        }
        // Only checked subjects are sent to the view, so this section lists the current choices,
        // each removable through removeSubject.
        val selected: MutableList<SubjectViewModel> =
            ArrayList()
        for (subjectVM in result) {
            if (subjectVM.checked) {
                selected.add(subjectVM)
            }
        }
        viewState.showSubjects(selected)
    }

    fun onSortChanged(model: SortViewModel) {
        filterProvider.initialSortParams =
            SortParams(model.order != "desc", model.sortType.type)
        showSortOrder()
        updateControls()
    }

    fun updateControls() {
        // Reset button: updateResetButton when anything differs from the defaults (range 0.0 to
        // 1.0, no selection, unmodified sort), enableResetButton otherwise; e.g. start 0.2 alone
        // takes the first branch.
        if (filterProvider.startValue != 0.0 ||
            filterProvider.endValue != 1.0 ||
            filterProvider.currentState().filterSource
                .hasSelection() || filterProvider.initialSortParams.isModified
        ) {
            viewState.updateResetButton()
        } else {
            viewState.enableResetButton()
        }
        // Pending range or sort differing from the applied ones shows the apply-changes state; the
        // Doubles are compared exactly.
        if (filterProvider.endRatio != filterProvider.endValue ||
            filterProvider.startRatio != filterProvider.startValue ||
            filterProvider.sortParams != filterProvider.initialSortParams
        ) {
            viewState.showApplyChanges()
        } else if (filterProvider.isStateChanged()) {
            viewState.showApplyChanges()
        } else {
            viewState.showApplyButton()
        }
    }

    /** The date slider moved: the pending range, applied by initState. */
    fun setRange(start: Double, end: Double) {
        filterProvider.startValue = start
        filterProvider.endValue = end
        updateControls()
    }

    fun sortBy(sortType: SortType) {
        // Keeps the pending direction and swaps only the type.
        onSortChanged(SortViewModel(sortType, if (filterProvider.initialSortParams.isAscending) "asc" else "desc"))
    }

    fun removeKes(viewModel: KesViewModel) {
        val state = filterProvider.currentState()
        // Drops every KES with that id; the list is replaced through setKeses rather than edited
        // in place.
        state.setKeses(state.keses.filter { it.id != viewModel.id })
        showItemFilters()
        updateControls()
    }

    fun removeSubject(viewModel: SubjectViewModel) {
        filterProvider.currentState().filterSource.subjects
            .filter { (_, subject) -> subject.id == viewModel.id }
            .forEach { (key, _) -> key.selected = false }
        showSubjectFilters()
        updateControls()
    }

    fun toggleEducationLevel(viewModel: EducationLevelViewModel) {
        filterProvider.currentState().filterSource.educationLevels
            .filter { (_, level) -> level.id == viewModel.id }
            .forEach { (key, _) -> key.selected = !key.selected }
        showTypeFilters()
        updateControls()
    }

    fun toggleStudyingLevel(viewModel: StudyingLevelViewModel) {
        filterProvider.currentState().filterSource.studyingLevels
            .filter { (_, level) -> level.id == viewModel.id }
            .forEach { (key, _) -> key.selected = !key.selected }
        showFlagFilters()
        updateControls()
    }

    /** Drops every pending choice: selections, KES, the date range and the sort. */
    fun reset() {
        filterProvider.currentState().filterSource.clearSelection()
        filterProvider.currentState().setKeses(emptyList())
        filterProvider.startValue = 0.0
        filterProvider.endValue = 1.0
        // Only pending values change here; the applied ones stay until initState.
        filterProvider.initialSortParams = SortParams()
        refreshAll()
        updateControls()
    }

    fun openSubjectsFilter() {
        router.navigateTo(ComponentTarget())
    }

    /**
     * KES are chosen per education level and subject, so both must have a selection; otherwise a
     * hint is shown.
     */
    fun openKesFilters() {
        val levels = filterProvider.currentState().filterSource.educationLevels.filterKeys { it.selected }.values
        val subjects = filterProvider.getSubjects().filterKeys { it.selected }.values
        if (levels.isNotEmpty() && subjects.isNotEmpty()) {
            // Copies of the selected levels and subjects go into ArrayLists for the KES screen's
            // parameters.
            router.navigateTo(ParamsCardScreen(KesFilterFragment.KESFilterScreenParams(ArrayList(levels), ArrayList(subjects))))
        } else {
            viewState.showToast()
        }
    }

    /** Applies the pending choices to the catalogue and returns to it. */
    fun initState() {
        val state = filterProvider.currentState()
        filterProvider.filterSource.copyFrom(state.filterSource)
        // A copy of the list, so later pending KES changes made through setKeses do not reach the
        // applied list.
        filterProvider.newKeses = ArrayList(state.keses)
        filterProvider.startRatio = filterProvider.startValue
        filterProvider.endRatio = filterProvider.endValue
        // The same object is assigned, so afterwards updateControls sees no pending sort change.
        filterProvider.sortParams = filterProvider.initialSortParams
        // Cleared only after currentState has been read and copied above.
        filterProvider.tempStates.clear()
        router.exit()
    }

    /** Leaves without applying: the pending values go back to the applied ones. */
    fun back() {
        filterProvider.tempStates.clear()
        // Range and sort return to their applied values; selections and KES are not copied back
        // here.
        filterProvider.startValue = filterProvider.startRatio
        filterProvider.endValue = filterProvider.endRatio
        filterProvider.initialSortParams = filterProvider.sortParams
        router.exit()
    }
}
