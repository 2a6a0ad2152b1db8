/*
 * Declares the commands a rating screen receives from its presenter through Moxy's view state. By
 * default each command is kept and replayed to a reattached view, while dismissal, messages and
 * closing are run only once.
 */
package app.favourites.view

import app.rating.model.RatingViewModel
import app.ui.strategy.ReplaceSameTagStrategy
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import rating.state.RatingStateModel

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface RatingView : MvpView {

    fun showRating(viewModel: RatingViewModel)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun dismissWithRating(newRating: RatingStateModel)

    /**
     * Uses the same strategy and RATE_BUTTON tag as disableRateButton.
     */
    @StateStrategyType(ReplaceSameTagStrategy::class, tag = "RATE_BUTTON")
    fun enableRateButton()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMessage(message: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun close()

    @StateStrategyType(ReplaceSameTagStrategy::class, tag = "RATE_BUTTON")
    fun disableRateButton()
}
