/*
 * Runs after an attendance delete completes. It drops matching records from presenter.attendances
 * and then redraws the cell's attendance marks with no attendance.
 */
package app.journal.grid.consumers

import app.journal.grid.cell.model.Cell
import app.journal.grid.view.JournalGridView
import io.reactivex.functions.Action
import ru.talrilix.school.library.journal.core.model.ControlFormDTO
import ru.talrilix.school.library.journal.core.model.MarkDTO
import ru.talrilix.school.library.journal.grid.core.presenter.JournalGridViewPresenter

class AttendanceRemoveAction(
        private val presenter: JournalGridViewPresenter,
        private val studentId: Long?,
        private val controlForms: List<MarkDTO>,
        private val cell: Cell
) : Action {
    override fun run() {
        // Matches each record's id against the value held as studentId. A null value removes the
        // records whose id is null.
        presenter.attendances.removeAll { it.id == studentId }
        (presenter.viewState as JournalGridView).showAttendanceMarks(null, controlForms, cell)
    }

}
