/*
 * Handles the server's stored attendance. It appends the attendance to presenter.attendances,
 * re-links attendances to cells, and then shows the cell's attendance marks with the new record.
 */
package app.journal.grid.consumers

import app.journal.grid.cell.model.Cell
import app.journal.grid.view.JournalGridView
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.journal.core.model.AttendanceDTO
import ru.talrilix.school.library.journal.core.model.ControlFormDTO
import ru.talrilix.school.library.journal.core.model.MarkDTO
import ru.talrilix.school.library.journal.grid.core.presenter.JournalGridViewPresenter

class AttendanceResponseConsumer<T : Any>(
        private val presenter: JournalGridViewPresenter,
        private val controlForms: List<MarkDTO>,
        private val cell: Cell
) : Consumer<T> {
    override fun accept(t: T) {
        // The unchecked cast throws ClassCastException if the stream emits anything other than an
        // AttendanceDTO.
        val attendance = t as AttendanceDTO
        presenter.attendances.add(attendance)
        // This runs after the add so that the new record takes part in the linking.
        presenter.linkAttendancesToCells()
        (presenter.viewState as JournalGridView).showAttendanceMarks(attendance, controlForms, cell)
    }

}
