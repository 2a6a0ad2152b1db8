/*
 * Moxy view contract for the filter screen; by default each command keeps only its latest call in
 * view state and is replayed when a view reattaches.
 */
package app.selection.view

import app.ui.strategy.ReplaceSameTagStrategy
import library.filters.model.EducationLevelViewModel
import library.filters.model.KesViewModel
import library.filters.model.MaterialTypeFilterViewModel
import library.filters.model.SortViewModel
import library.filters.model.StudyingLevelViewModel
import library.filters.model.SubjectViewModel
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface FilterView: MvpView {

    fun showStudyingLevels(studyingLevels: List<StudyingLevelViewModel>)

    fun showMaterialTypes(materialTypes: List<MaterialTypeFilterViewModel>)

    fun showSubjects(subjects: List<SubjectViewModel>)

    fun showEducationLevels(educationLevels: List<EducationLevelViewModel>)

    fun showKesList(kesList: List<KesViewModel>)

    /**
     * showApplyChanges and showApplyButton share this tag, as do the two reset-button commands
     * below, so ReplaceSameTagStrategy handles each pair as one group.
     */
    @StateStrategyType(ReplaceSameTagStrategy::class, tag = "SHOW_APPLY_CHANGES")
    fun showApplyChanges()

    @StateStrategyType(ReplaceSameTagStrategy::class, tag = "ENABLE_RESET_BTN")
    fun enableResetButton()

    @StateStrategyType(ReplaceSameTagStrategy::class, tag = "ENABLE_RESET_BTN")
    fun updateResetButton()

    /**
     * Runs once and is not kept for replay, so the toast does not reappear when the view
     * reattaches.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showToast()

    fun onReset()

    fun showRange(startValue: Double, endValue: Double)

    fun showSort(sortViewModel: SortViewModel)

    @StateStrategyType(ReplaceSameTagStrategy::class, tag = "SHOW_APPLY_CHANGES")
    fun showApplyButton()

}
