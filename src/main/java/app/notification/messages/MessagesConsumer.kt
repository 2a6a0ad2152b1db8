package app.notification.messages

import ru.talrilix.school.library.notification.core.model.NotificationMessageDTO
import io.reactivex.functions.Consumer as e
import io.reactivex.subjects.BehaviorSubject as a
import io.reactivex.subjects.PublishSubject as b

class MessagesConsumer(private val action:
                       NotificationsPresenter) : e<Any> {

    override fun accept(items: Any) {
        // The cast is unchecked, so anything other than a list fails only when an element is read
        // as a message.
        with(items as List<NotificationMessageDTO>) {
            // A refresh signal is sent only for a non-empty batch, while the loading state always
            // receives the list.
            if (this.isNotEmpty()) {
                (action.refreshSubject as b<Unit>).onNext(Unit)
            }
            (action.loadingState as a<List<NotificationMessageDTO>>)
                    .onNext(this)
        }
    }
}
