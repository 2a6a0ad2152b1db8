/*
 * Moxy view contract for screens that load data. Errors are delivered once and never replayed.
 * Showing and hiding the loading indicator share the "loading" tag, so ReplaceSameTagStrategy
 * handles them as a single group.
 */
package app.homework.view2

import app.ui.strategy.ReplaceSameTagStrategy
import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

interface LoadingView : MvpView {

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(message: String)

    @StateStrategyType(ReplaceSameTagStrategy::class, tag = "loading")
    fun showLoading()

    @StateStrategyType(ReplaceSameTagStrategy::class, tag = "loading")
    fun hideLoading()

}
