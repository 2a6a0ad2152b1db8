/*
 * Declares the Moxy view contract for a downloads list: state switches, the card list with a
 * searching flag, selection mode and messages. Commands default to AddToEndSingleStrategy.
 */
package app.review.list.ui

import app.library.model.LibraryCardViewModel
import app.ui.strategy.ReplaceSameTagStrategy
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface DownloadsView : MvpView {

    /**
     * All four state commands share the tag "loading", grouping them under ReplaceSameTagStrategy.
     */
    @StateStrategyType(ReplaceSameTagStrategy::class, tag = "loading")
    fun showLoading()

    @StateStrategyType(ReplaceSameTagStrategy::class, tag = "loading")
    fun showContent()

    @StateStrategyType(ReplaceSameTagStrategy::class, tag = "loading")
    fun showEmptyState()

    @StateStrategyType(ReplaceSameTagStrategy::class, tag = "loading")
    fun showEmptyFilteredState()

    fun showMaterials(elements: List<LibraryCardViewModel>, bySearching: Boolean)
    fun setSelectionMode(show: Boolean)

    /**
     * Run once and not replayed when a view reattaches.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMessage(message: String)
}
