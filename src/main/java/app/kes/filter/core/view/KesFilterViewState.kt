/*
 * Stands between presenter and KES filter view: each call becomes a Moxy command tagged by method
 * name. The command is recorded under the strategy the view declares, applied to every attached
 * view, and replayed to a view that attaches later. Every method goes through one send helper, so
 * only the tag and strategy differ between them.
 */
package app.kes.filter.core.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy
import ru.talrilix.school.library.library.core.repository.model.ControllableItemDTO

/**
 * Moxy view state for KesFilterView: each call is recorded under its own tag with the strategy the
 * view declares, and replayed to a view attached later.
 */
class KesFilterViewState : MvpViewState<KesFilterView>(), KesFilterView {

    /**
     * A command is just the call as a lambda, applied to whichever view Moxy replays it to.
     */
    private class Command(tag: String, strategy: Class<out StateStrategy>, val call: (KesFilterView) -> Unit) :
        ViewCommand<KesFilterView>(tag, strategy) {
        override fun apply(view: KesFilterView) = call(view)
    }

    /**
     * beforeApply records the command by its strategy first, so with no view attached it still
     * waits for replay. afterApply runs only once views received it, letting one-shot commands be
     * dropped.
     */
    private fun send(tag: String, strategy: Class<out StateStrategy> = AddToEndSingleStrategy::class.java, call: (KesFilterView) -> Unit) {
        val command = Command(tag, strategy, call)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach(call)
        viewCommands.afterApply(command)
    }

    override fun showFilters(items: List<ControllableItemDTO>, checkedItems: List<ControllableItemDTO>) =
        send("showFilters") { it.showFilters(items, checkedItems) }

    /**
     * One-shot: an error shown once is not replayed when the view attaches again.
     */
    override fun showError(errorMessage: String) =
        send("showError", OneExecutionStateStrategy::class.java) { it.showError(errorMessage) }

    override fun showLoading() = send("showLoading") { it.showLoading() }

    override fun hideLoading() = send("hideLoading") { it.hideLoading() }

    override fun setLoading(asResetKas: Boolean) = send("setLoading") { it.setLoading(asResetKas) }

    override fun showNoResults() = send("showNoResults") { it.showNoResults() }
}
