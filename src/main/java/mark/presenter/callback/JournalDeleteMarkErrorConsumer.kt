/*
 * Error consumer for deleting a mark. It logs the failure with the mark's id, then shows the
 * presenter's message for it.
 */
package mark.presenter.callback

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.journal.core.model.MarkDTO
import ru.talrilix.school.library.journal.mark.core.presenter.JournalSetMarksPhonePresenter

class JournalDeleteMarkErrorConsumer<T> internal constructor(private val presenter: JournalSetMarksPhonePresenter,
                                                             private val mark: MarkDTO) : Consumer<T> {

    @Throws(Exception::class)
    override fun accept(throwable: T) {
        // The cast happens in this log call, so a non-Throwable item throws before any error is
        // shown.
        Tags.e("Failed delete mark (markId = ${mark.id})", throwable as Throwable, "JOURNAL")
        presenter.viewState.showError(presenter.getErrorMessage(throwable))
    }
}
