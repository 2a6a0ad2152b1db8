/*
 * Declares what the presenter can ask the additional info screen to do. moxy keeps only the latest
 * call of each method and replays it on reattach.
 */
package app.additional.view

import app.additional.model.AdditionalInfoViewModel
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface AdditionalInfoView : MvpView {
    /**
     * A message runs only once, so a recreated screen does not show the dialog again.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMessage(message: String)
    fun showContent()
    fun hideContent()
    fun showAdditionalInfo(viewModel: AdditionalInfoViewModel)
}
