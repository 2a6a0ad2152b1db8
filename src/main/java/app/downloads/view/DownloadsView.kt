/*
 * Declares the downloads view commands: showing materials, showing an error and hiding loading.
 */
package app.downloads.view

import app.downloads.view.model.MaterialsState
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Keeps only the latest showMaterials and replays it to a re-attached view.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface DownloadsView : MvpView {

    fun showMaterials(data: MaterialsState)

    /**
     * Errors run once and are not replayed.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(message: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideLoading()
}
