/*
 * Moxy view whose single refresh command runs once and is not replayed.
 */
package app.journal.mark.view

import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(OneExecutionStateStrategy::class)
interface MarkRefreshView : MvpView {
    fun showRefreshed()
}
