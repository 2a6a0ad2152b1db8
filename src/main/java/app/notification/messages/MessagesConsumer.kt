/*
 * Receives a loaded batch and casts it to a list of NotificationMessageDTO. It emits on
 * refreshSubject only when the list is non-empty, then pushes every batch, empty ones included, to
 * loadingState.
 */
package app.notification.messages

import ru.talrilix.school.library.notification.core.model.NotificationMessageDTO
import io.reactivex.functions.Consumer

class MessagesConsumer(private val action:
                       NotificationsPresenter) : Consumer<Any> {

    override fun accept(items: Any) {
        with(items as List<NotificationMessageDTO>) {
            if (this.isNotEmpty()) {
                action.refreshSubject.onNext(Unit)
            }
            action.loadingState
                    .onNext(this)
        }
    }
}
