/*
 * Moxy view contract for the notification screen. By default each command is kept in the view
 * state, latest call per method only, and replayed when a view attaches again. Methods marked
 * OneExecutionStateStrategy run once and are not replayed, so content, empty-state, message and
 * item-removal events do not repeat after the view is re-created.
 */
package app.notification.view

import app.homework.view2.LoadingView
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.talrilix.school.library.notification.core.model.NotificationMessageDTO

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface NotificationView : LoadingView, MvpView {
    fun showNotificationCount(id: Int)

    fun showMessages(messages: List<NotificationMessageDTO>)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showContent()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showEmptyState()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showMessage(message: String)

    fun setUnreadCount(id: Int)

    fun setRefreshing(isRefreshing: Boolean)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showItemRemoved(index: Int)
}
