package app.notification.presenter

import ru.talrilix.school.library.notification.core.presenter.NotificationMessagesPresenter
import v2.a.q.b
import v2.a.r.e

class ShowLoadingConsumer(
    private val presenter: NotificationMessagesPresenter
) : e<b> {

    /**
     * The event value is ignored, so every emission shows the loading indicator.
     */
    override fun accept(obj: b) {
        presenter.viewState.showLoading()
    }
}
