/*
 * Moxy view contract for the report screen, through which the presenter shows form data, submit
 * state, progress and errors. Commands on AddToEndSingleStrategy keep only their latest call in
 * the view state and replay it when a view reattaches. One-shot commands run once and are not
 * replayed.
 */
package app.report.view2

import app.school.report.model.ReportViewModel
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

interface ReportView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showReport(viewModel: ReportViewModel)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setSubmitEnabled(enabled: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun clearForm()

    /**
     * The finish flag is passed to the view together with the message text.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(text: String, finish: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSubmitProgress()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideProgress()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showErrorCode(code: Int)
}
