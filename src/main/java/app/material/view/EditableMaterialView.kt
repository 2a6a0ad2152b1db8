/*
 * Adds a one-time warning message to the shared material view commands.
 */
package app.material.view

import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

interface EditableMaterialView : BaseMaterialView {
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showWarning(message: String)
}
