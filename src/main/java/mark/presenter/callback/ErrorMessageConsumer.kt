/*
 * Shows the presenter's error message for a Throwable. It leaves the loading state untouched.
 */
package mark.presenter.callback

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.journal.mark.core.presenter.JournalSetMarksPhonePresenter

class ErrorMessageConsumer<T> internal constructor(private val presenter: JournalSetMarksPhonePresenter) : Consumer<T> {

    @Throws(Exception::class)
    override fun accept(throwable: T) {
        presenter.viewState.showError(presenter.getErrorMessage(throwable as Throwable))
    }
}
