/*
 * Moxy view contract for editing one journal cell, through which the presenter drives marks,
 * control forms, special-mark modes, attendance and a cell editor. The interface-level
 * OneExecutionStateStrategy makes each command run once on the attached view, and commands are not
 * replayed after the view reattaches.
 */
package app.journal.mark.view

import android.view.View
import app.homework.view2.LoadingView
import app.journal.grid.cell.model.Cell
import mark.type.EditMarkMode
import app.journal.model.MobileJournalPair
import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.talrilix.school.library.journal.core.model.AttendanceDTO
import ru.talrilix.school.library.journal.core.model.ControlFormDTO
import ru.talrilix.school.library.journal.core.model.MarkDTO

@StateStrategyType(OneExecutionStateStrategy::class)
interface JournalMarkView : LoadingView, MvpView {

    fun showMark(mark: MarkDTO)

    fun showControlFormMenu(controlForm: ControlFormDTO, view: View)
    fun showLoading2()
    fun hideLoading2()

    fun showControlForm(controlForm: ControlFormDTO)
    fun showSpecialMarks(mode: EditMarkMode)
    fun showAttendance(attendance: List<AttendanceDTO>)
    fun hideMenu()
    fun showEmptyState()

    fun showCellEditor(pair: MobileJournalPair, cell: Cell?)

    fun showAttendanceItem(attendance: AttendanceDTO?)
}
