/*
 * Success consumer for posting attendance. It reports the stored attendance along with the
 * captured mark list, then hides loading.
 */
package mark.presenter.callback

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.journal.core.model.AttendanceDTO
import ru.talrilix.school.library.journal.core.model.MarkDTO
import ru.talrilix.school.library.journal.mark.core.presenter.JournalSetMarksPhonePresenter

class AttendancePostedHandler<T> internal constructor(private val presenter: JournalSetMarksPhonePresenter,
                                                      private val attendanceList: List<MarkDTO>) : Consumer<T> {

    @Throws(Exception::class)
    override fun accept(attendance: T) {
        // The emitted item must be an AttendanceDTO, or the cast throws before the view is told
        // anything.
        presenter.viewState.onAttendanceSent(attendance as AttendanceDTO, attendanceList)
        presenter.viewState.hideLoading()
    }
}
