/*
 * Moxy state strategy that keeps one command per tag. Each incoming command drops earlier ones
 * with an equal tag and is then appended. It stays for replay, because afterApply removes nothing.
 */
package app.ui.strategy

import moxy.MvpView
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.StateStrategy

class ReplaceSameTagStrategy : StateStrategy {
    override fun <T : MvpView> beforeApply(currentState: MutableList<ViewCommand<T>>, incomingCommand: ViewCommand<T>) {
        val iterator = currentState.iterator()
        while (iterator.hasNext()) {
            // Tags are compared with ==, so two null tags count as equal.
            if (iterator.next().tag == incomingCommand.tag)
                iterator.remove()
        }

        currentState.add(incomingCommand)
    }

    override fun <T : MvpView> afterApply(currentState: MutableList<ViewCommand<T>>, incomingCommand: ViewCommand<T>) {
    }
}
