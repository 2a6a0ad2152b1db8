package app.journal.view

import app.homework.view2.LoadingView
import app.lesson.ui.NavigationMenuRelay
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

interface JournalMarksView : MvpView, LoadingView {

    /**
     * Only the latest navigation item is kept in the view state, so a reattached view gets just
     * the current one.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showNavigationItem(item: NavigationMenuRelay.NavigationItem)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setEmptyVisible(isEmpty: Boolean)

    /**
     * Runs once and is not replayed when the view reattaches.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showContent()


}
