/*
 * Callback bound to one message index; invoking it asks the presenter to show the next message for
 * that index.
 */
package app.notification.presenter

import ru.talrilix.school.library.notification.core.presenter.NotificationMessagesPresenter

class DeleteMessageAction(
    private val presenter: NotificationMessagesPresenter, private val index: Int
) : () -> Unit {

    override fun invoke() {
        presenter.showNextMessage(index)
    }
}
