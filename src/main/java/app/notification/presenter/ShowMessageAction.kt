/*
 * Callback bound to one message index that, when invoked, asks the presenter to show the next
 * message for it.
 */
package app.notification.presenter

import ru.talrilix.school.library.notification.core.presenter.NotificationMessagesPresenter

class ShowMessageAction(
    private val presenter: NotificationMessagesPresenter, private val index: Int
) : () -> Unit {

    override fun invoke() {
        presenter.showNextMessage(index)
    }
}
