/*
 * Success consumer for posting attendance in edit mode. It hides loading, then shows the single
 * returned AttendanceDTO, and the cast fails for other types.
 */
package mark.presenter.callback

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.journal.core.model.AttendanceDTO
import ru.talrilix.school.library.journal.mark.core.presenter.EditMarkModePresenter

class PostAttendanceSuccessConsumer<T> internal constructor(private val presenter: EditMarkModePresenter) : Consumer<T> {

    @Throws(Exception::class)
    override fun accept(attendanceDTO: T) {
        presenter.viewState.hideLoading()
        presenter.viewState.showAttendanceItem(attendanceDTO as AttendanceDTO)
    }
}
