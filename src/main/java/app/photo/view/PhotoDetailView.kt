/*
 * Moxy view contract for the photo dialog. By default, each command's latest call is kept and
 * replayed to a reattached view.
 */
package app.photo.view

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface PhotoDetailView : MvpView {
    fun loadImage(url: String)
    fun setLoading(isLoading: Boolean)

    /**
     * This runs once and is not replayed, so an old error is not shown again on reattach.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showLoadingError()
}
