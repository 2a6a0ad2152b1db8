/*
 * Declares plan screen commands; title and description run once, while the lessons and editable
 * state keep their latest call for replay.
 */
package app.material.view

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface PlanView : BaseMaterialView {
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showTitle(title: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showDescription(description: String)
    fun showLessons()
    fun setEditable(editable: Boolean)
}
