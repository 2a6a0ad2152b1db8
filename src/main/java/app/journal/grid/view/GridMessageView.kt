/*
 * Moxy view for one-off messages and detail bundles: both methods override the class strategy with
 * OneExecutionStateStrategy, so each call runs once and is not replayed on re-attach.
 */
package app.journal.grid.view

import android.os.Bundle
import app.homework.view2.LoadingView
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface GridMessageView : MvpView, LoadingView {

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showMessage(message: String)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showDetails(details: Bundle)
}
