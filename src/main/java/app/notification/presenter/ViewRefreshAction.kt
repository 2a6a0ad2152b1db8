/*
 * Callback that, when invoked, tells the presenter's view state to show content.
 */
package app.notification.presenter

import ru.talrilix.school.library.notification.core.presenter.NotificationMessagesPresenter

class ViewRefreshAction(
    private val presenter: NotificationMessagesPresenter
) : () -> Unit {

    override fun invoke() {
        presenter.viewState.showContent()
    }
}
