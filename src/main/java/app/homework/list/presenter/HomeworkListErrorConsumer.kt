/*
 * Handles an error by hiding progress, turning the error into a message through the presenter's
 * factory, logging it with a fixed tag and showing the message.
 */
package app.homework.list.presenter

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.homework.homeworks.core.presenter.HomeworkListPresenter

class HomeworkListErrorConsumer(private val presenter: HomeworkListPresenter) : Consumer<Any> {

    override fun accept(throwable: Any) {
        // Any value that is not a Throwable fails this cast with a ClassCastException.
        throwable as Throwable
        presenter.viewState.hideProgress()
        val error = presenter.errorMessageFactory.describe(throwable)
        Tags.e(error, throwable, "HOMEWORK_DIALOG_PRESENTER")
        presenter.viewState.showError(error)
    }

}
