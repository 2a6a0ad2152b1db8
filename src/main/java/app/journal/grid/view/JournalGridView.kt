/*
 * Moxy view contract for the journal grid: students, marks, attendance, mark groups, schedule and
 * control forms. Under the class-level AddToEndSingleStrategy the view state keeps the last call
 * of each method and replays it to a re-attached view, so a recreated screen is redrawn from the
 * latest data.
 */
package app.journal.grid.view

import app.homework.view2.LoadingView
import app.journal.grid.cell.model.Cell
import app.journal.grid.view.schedule.HomeworkScheduleStore
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import org.threeten.bp.LocalDate
import ru.talrilix.school.library.journal.core.model.AttendanceDTO
import ru.talrilix.school.library.journal.core.model.ControlFormDTO
import ru.talrilix.school.library.journal.core.model.MarkDTO
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO
import ru.talrilix.school.library.mvp.models.StudentProfileDTO

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface JournalGridView : LoadingView, MvpView {

    fun showMarks(marks: List<MarkDTO>, startDate: LocalDate?, endDate: LocalDate?)
    fun showAttendance(attendances: List<AttendanceDTO>, editForms: Boolean, startDate: LocalDate?, endDate: LocalDate?)
    fun showMarkGroups(groups: List<List<Cell>>, controls: Boolean, startDate: LocalDate?, endDate: LocalDate?)
    /**
     * Takes the whole student list; AppendItemsConsumer passes the presenter's accumulated list
     * here.
     */
    fun showStudents(student: List<StudentProfileDTO>)
    /**
     * Gets the store object itself, so the editor can read and subscribe to the same data.
     */
    fun showMarkEditor(scheduleStore: HomeworkScheduleStore)
    fun showEmptyState2()
    fun showMark2(mark: MarkDTO?)
    fun showSchedule(schedule: List<ScheduleItemDTO>, allItems: Boolean, showAdd: Boolean, startDate: LocalDate?, endDate: LocalDate?)
    fun showMarkDetails(marks: List<MarkDTO>, cell: Cell?)
    fun showAttendanceMarks(attendance: AttendanceDTO?, marks: List<MarkDTO>?, cell: Cell)
    fun showControlForms(controlForms: List<ControlFormDTO>)

    /**
     * These progress commands run once and are not replayed, so a re-attached view shows no stale
     * loading state.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showRefreshing()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showLoading4()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun hideLoading4()

    fun setCurrentMarks(currentMarks: Int)
}
