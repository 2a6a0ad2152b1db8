/*
 * RxJava error consumer that hands every received Throwable to the presenter's handleError.
 */
package app.notification.presenter

import ru.talrilix.school.library.notification.core.presenter.NotificationMessagesPresenter
import io.reactivex.functions.Consumer

class ErrorConsumer(
    private val presenter: NotificationMessagesPresenter
) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        presenter.handleError(error)
    }
}
