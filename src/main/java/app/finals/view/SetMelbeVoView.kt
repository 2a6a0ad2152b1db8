/*
 * Moxy view for setting final marks. showMarkRows, showSaving and hideSaving each keep their
 * latest call for replay, while showError and showSaveSuccess run once and are not restored.
 */
package app.finals.view

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import app.journal.finalmark.FinalMarkViewModel

@StateStrategyType(AddToEndSingleStrategy::class)
interface SetMelbeVoView : MvpView {
    fun showMarkRows(studentPosition: Int, rows: List<FinalMarkViewModel>)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(message: String)
    fun showSaving()
    fun hideSaving()
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSaveSuccess()
}
