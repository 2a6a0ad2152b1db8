/*
 * Declares dialog commands for a Moxy view. The four show-dialog commands share one tag under
 * ReplaceSameTagStrategy; exit, info and close run once and are not replayed, while showDialogCode
 * falls back to AddToEndSingleStrategy, so its last code is replayed.
 */
package app.material.view

import app.ui.strategy.ReplaceSameTagStrategy
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface DialogView : MvpView {

    @StateStrategyType(ReplaceSameTagStrategy::class, tag = "Command to show dialog")
    fun showDeleteDialog()

    @StateStrategyType(ReplaceSameTagStrategy::class, tag = "Command to show dialog")
    fun showSaveDialog(state: Boolean)

    @StateStrategyType(ReplaceSameTagStrategy::class, tag = "Command to show dialog")
    fun showRatingDialog()

    @StateStrategyType(ReplaceSameTagStrategy::class, tag = "Command to show dialog")
    fun showConfirmDialog()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showExitDialog()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showInfoDialog()

    /**
     * Runs once, so a recreated view is not closed again on replay.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun close()

    fun showDialogCode(code: Int)
}
