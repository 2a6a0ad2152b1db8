/*
 * Consumer of a Disposable, the shape RxJava's doOnSubscribe expects. It ignores the disposable
 * and shows the loading indicator through the presenter's view state.
 */
package app.notification.presenter

import ru.talrilix.school.library.notification.core.presenter.NotificationMessagesPresenter
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class ShowLoadingConsumer(
    private val presenter: NotificationMessagesPresenter
) : Consumer<Disposable> {

    override fun accept(disposable: Disposable) {
        presenter.viewState.showLoading()
    }
}
