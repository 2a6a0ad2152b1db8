package f.a.a.a.v1.j0.conductions.view

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Экран списка проводимых уроков.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface ConductionListView : MvpView {

    /**
     * Выводит список уроков на экран.
     */
    fun showConductions(conductions: List<ConductionListItemViewModel>)
}
