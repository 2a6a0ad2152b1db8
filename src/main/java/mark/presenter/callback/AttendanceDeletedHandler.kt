/*
 * RxJava Action run when an attendance deletion completes. It passes the captured attendance and
 * mark list to the presenter view's onAttendanceRemoved.
 */
package mark.presenter.callback

import io.reactivex.functions.Action
import ru.talrilix.school.library.journal.core.model.AttendanceDTO
import ru.talrilix.school.library.journal.core.model.MarkDTO
import ru.talrilix.school.library.journal.mark.core.presenter.JournalSetMarksPhonePresenter

class AttendanceDeletedHandler internal constructor(private val presenter: JournalSetMarksPhonePresenter,
                                                    private val attendance: AttendanceDTO,
                                                    private val attendanceList: List<MarkDTO>) : Action {

    @Throws(Exception::class)
    override fun run() {
        // The list is handed over exactly as it was given to the constructor, with no copy made
        // here.
        presenter.viewState.onAttendanceRemoved(attendance, attendanceList)
    }
}
