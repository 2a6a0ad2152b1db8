/*
 * Moxy view contract that the web presenter drives to load content with cookies or to close,
 * besides showing and hiding loading.
 */
package app.web.view

import app.homework.view2.LoadingView
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

interface WebContentView : MvpView, LoadingView {

    /**
     * AddToEndSingle keeps only the latest load in view state, so a re-attached view replays just
     * that load.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun loadUrl2(unifiedUrl: String, baseUrl: String, cookies: Map<String, String>?)

    /**
     * OneExecution runs close once and does not replay it to a re-attached view.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun close()
}
