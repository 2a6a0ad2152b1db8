/*
 * Moxy view contract for settings. By default the latest call of each command is replayed to a
 * reattached view, while close is delivered only once.
 */
package app.ui.settings

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface SettingsView : MvpView {
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun close()

    fun setLoading(loading: Boolean)

    fun showMessage(title: String?, message: String?, parameters: Map<String, String>)
}
