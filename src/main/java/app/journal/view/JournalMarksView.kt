/*
 * Moxy view contract for the journal marks screen. The selected navigation item and the menu
 * visibility each keep only their latest call for replay. The notification messages dialog is
 * shown once and never replayed. Showing and hiding loading share the "loading" tag, so
 * ReplaceSameTagStrategy handles them as one group.
 */
package app.journal.view

import app.lesson.ui.NavigationMenuRelay.NavigationItem
import app.ui.strategy.ReplaceSameTagStrategy
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

interface JournalMarksView : MvpView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun changeSelectedMenuItem(item: NavigationItem)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showMenu(show: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showNotificationMessagesDialog()

    @StateStrategyType(ReplaceSameTagStrategy::class, tag = "loading")
    fun showLoading()

    @StateStrategyType(ReplaceSameTagStrategy::class, tag = "loading")
    fun hideLoading()

}
