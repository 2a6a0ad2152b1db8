/*
 * Declares the screen commands the subject filter presenter sends to its Moxy view.
 */
package app.library.filter.subject.contract

import app.homework.view2.LoadingView
import library.filters.model.SubjectViewModel
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Moxy keeps only each command's latest call, replaying it when the view reattaches.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface SubjectsFilterView: MvpView, LoadingView {

	fun showSubjects(viewModels: List<SubjectViewModel>)
	fun setResetDisabled()

	fun setResetEnabled()

	fun showApplyButton()

	fun hideApplyButton()

}
