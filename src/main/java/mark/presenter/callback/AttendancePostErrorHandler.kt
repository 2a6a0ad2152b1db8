/*
 * Error consumer for posting attendance. It shows the presenter's message for the error and then
 * hides loading.
 */
package mark.presenter.callback

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.journal.mark.core.presenter.JournalSetMarksPhonePresenter

class AttendancePostErrorHandler<T> internal constructor(private val presenter: JournalSetMarksPhonePresenter) :
    Consumer<T> {

    @Throws(Exception::class)
    override fun accept(throwable: T) {
        // The item must be a Throwable, or the cast fails.
        presenter.viewState.showError(presenter.getErrorMessage(throwable as Throwable))
        presenter.viewState.hideLoading()
    }
}
