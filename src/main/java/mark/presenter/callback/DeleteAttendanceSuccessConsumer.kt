/*
 * Action run when an attendance deletion completes. It hides loading, then shows the captured
 * attendance as a one-item mutable list.
 */
package mark.presenter.callback

import io.reactivex.functions.Action
import ru.talrilix.school.library.journal.core.model.AttendanceDTO
import ru.talrilix.school.library.journal.mark.core.presenter.EditMarkModePresenter

class DeleteAttendanceSuccessConsumer internal constructor(private val presenter: EditMarkModePresenter, private val attendance: AttendanceDTO) : Action {

    @Throws(Exception::class)
    override fun run() {
        presenter.viewState.hideLoading()
        presenter.viewState.showAttendance(mutableListOf(attendance))
    }
}
