package app.review.list.ui

import app.library.model.LibraryCardViewModel
import app.ui.strategy.ReplaceSameTagStrategy
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * The downloads list screen (ReviewListViewState records these commands). The loading and
 * refreshing states share the tag "loading", so only the latest of them is replayed.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface MaterialsListView : MvpView {

    @StateStrategyType(ReplaceSameTagStrategy::class, tag = "loading")
    fun showRefreshing()

    @StateStrategyType(ReplaceSameTagStrategy::class, tag = "loading")
    fun hideRefreshing()

    @StateStrategyType(ReplaceSameTagStrategy::class, tag = "loading")
    fun showLoading()

    @StateStrategyType(ReplaceSameTagStrategy::class, tag = "loading")
    fun hideLoading()

    fun showToolbar(visible: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(message: String)

    /**
     * keepScroll is set for a filtered list, so the list keeps its position.
     */
    fun updateMaterials(materials: List<LibraryCardViewModel>, keepScroll: Boolean)
}
