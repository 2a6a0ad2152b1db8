package app.notification.presenter

import ru.talrilix.school.library.notification.core.presenter.NotificationMessagesPresenter
import io.reactivex.disposables.Disposable as b
import io.reactivex.functions.Consumer as e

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
