/*
 * RxJava Action that, when run, hides the loading indicator through the presenter's view state.
 */
package app.notification.presenter

import ru.talrilix.school.library.notification.core.presenter.NotificationMessagesPresenter
import io.reactivex.functions.Action

class ReloadAction(
    private val presenter: NotificationMessagesPresenter
) : Action {

    override fun run() {
        presenter.viewState.hideLoading()
    }
}
