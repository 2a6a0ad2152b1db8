/*
 * Error consumer for deleting attendance. It hides loading first, then shows the errMessageFactory
 * description of the Throwable.
 */
package mark.presenter.callback

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.journal.mark.core.presenter.EditMarkModePresenter

class DeleteAttendanceErrorConsumer<T> internal constructor(private val presenter: EditMarkModePresenter) : Consumer<T> {

    @Throws(Exception::class)
    override fun accept(throwable: T) {
        presenter.viewState.hideLoading()
        presenter.viewState.showError(presenter.errMessageFactory.describe(throwable as Throwable))
    }
}
