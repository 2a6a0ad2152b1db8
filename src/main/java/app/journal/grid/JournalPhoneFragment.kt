/*
 * Runs the phone screen of the journal grid: a MobileJournalView of students, marks, attendance
 * and lessons, plus month tabs and a scrollable calendar of days. The presenter sends data through
 * the show* callbacks, and most of them add to or remove from the view's lists and then call
 * refreshAdapter. Loading is chained: showSchedule asks for marks, showMarks asks for attendance,
 * and the four-argument showAttendance asks for homework, all for the same date range. Editing a
 * cell opens SetMarksPhoneActivity, and onActivityResult merges the returned data back into both
 * the presenter and the view. setupPresenter links the month tabs and the calendar so that moving
 * one updates the other.
 */
package app.journal.grid

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Pair
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import app.auth.session.logInt
import app.session.init.AppComponentHolder
import app.journal.grid.cell.model.Cell
import app.journal.grid.module.SetMarksScreenParams
import app.journal.model.MobileJournalPair
import app.ui.text.GradePopup
import app.calendar.days.adapter.CalendarDaysAdapter
import app.calendar.days.model.CalendarDayItem
import app.journal.grid.view.schedule.HomeworkScheduleStore
import app.attestation.model.JournalEntries
import f.a.a.a.dialog.DialogBuilder
import f.a.a.a.dialog.ShowTextAction
import unnamed.ScheduleItemOpenListener
import ru.talrilix.school.R
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.journal.calendar_days.ui.CalendarDaysView
import ru.talrilix.school.library.journal.core.model.AttendanceDTO
import ru.talrilix.school.library.journal.core.model.MarkDTO
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO
import ru.talrilix.school.library.journal.mark.ui.SetMarksPhoneActivity
import ru.talrilix.school.library.journal.mobilejournal.ui.MobileJournalView
import ru.talrilix.school.library.journal.ui.widgets.MonthItemTabLayout
import ru.talrilix.school.library.mvp.models.StudentProfileDTO
import ru.talrilix.school.library.mvp.models.UIMonth

class JournalPhoneFragment : AbstractJournalGridFragment() {
    /**
     * Runs the deferred month selections posted by showSchedule and scrollToToday; onDestroyView
     * drops its pending posts so they do not run after the view is gone.
     */
    private var handler: Handler = Handler()
    /**
     * Holds the lesson popup opened by a date click, so that a second click while it is showing
     * dismisses it instead of opening another.
     */
    private var popupWindow: GradePopup? = null

    /**
     * Copies the pair's marks into a new list and combines them with its attendance and student
     * into a Cell; the pair's scheduleItem must be non-null or the !! throws. The cell goes into
     * SetMarksScreenParams together with a copy of controlForms.
     */
    override fun showCellEditor(mobileJournalPair: MobileJournalPair, cell: Cell?) {
        val journalPair = Cell(
            mobileJournalPair.marks.toList(),
            mobileJournalPair.scheduleItem!!
        ).apply {
            this.attendance = mobileJournalPair.attendance
            studentProfile = mobileJournalPair.studentProfile
        }

        val context = requireContext()
        val params = SetMarksScreenParams(
            cell = journalPair,
            controlForms = ArrayList(controlForms)
        )
        val bundle = Bundle().apply {
            putParcelable("PARAMS_KEY", params)
        }
        val intent = Intent(context, SetMarksPhoneActivity::class.java)
            .apply { putExtras(bundle) }
        // This request code must match the first check in onActivityResult, or the editor's result
        // is ignored.
        startActivityForResult(intent, 6704)
    }

    override fun showEmptyState2() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty results leave the grid untouched.
        if (requestCode == 6704 && resultCode == Activity.RESULT_OK && data != null) {
            // A successful result must carry JournalEntries under RESULT_KEY, or the !! throws.
            val result = data.getParcelableExtra<JournalEntries>("RESULT_KEY")!!
            // The listed attendances are removed first, then the single returned attendance is
            // added or replaced, then the returned marks replace any equal ones.
            showAttendance(result.attendances)
            showAttendanceItem(result.attendance)
            showMarkDetails(result.marks, null)
            val extraMarks = result.extraMarks
            // Extra marks are deleted from the presenter by id, then removed from the view in one
            // call.
            extraMarks?.let {
                for (mark in extraMarks) {
                    presenter.removeMarksById(mark.id)
                }
                val mobileJournalView = requireView().findViewById<MobileJournalView>(R.id.mobileJournalView)!!
                mobileJournalView.removeMarks(extraMarks)
            }
        }
        // The lesson editor returns the edited ScheduleItemDTO as a serializable extra; if it is
        // missing, the non-null cast throws. The lesson is rebound with number 0 and the comment
        // is passed to the presenter.
        if (requestCode == 6705 && resultCode == Activity.RESULT_OK && data != null) {
            val scheduleItem = data.getSerializableExtra("ru.talrilix.school.library.ui.journal.SCHEDULE_ITEM") as ScheduleItemDTO
            val mobileJournalView = requireView().findViewById<MobileJournalView>(R.id.mobileJournalView)!!
            mobileJournalView.bindLesson(scheduleItem, 0)
            presenter.updateComment(scheduleItem)
        }
    }

    /**
     * Replaces the view's attendance that has the same id; an id of -1 on either side never
     * matches. For example, incoming id 42 with an existing id 42 at index 3 overwrites index 3
     * and returns, while incoming id -1 is appended.
     */
    override fun showAttendanceItem(attendanceItem: AttendanceDTO?) {
        super.showAttendanceItem(attendanceItem)
        if (attendanceItem != null) {
            val mobileJournalView = requireView().findViewById<MobileJournalView>(R.id.mobileJournalView)
            for ((i, attendance) in mobileJournalView!!.attendances.withIndex()) {
                // Skips entries that cannot match: either id is -1, or the ids differ.
                if (attendanceItem.id == -1L || attendance.id == -1L || attendanceItem.id != attendance.id) continue
                mobileJournalView.attendances[i] = attendanceItem
                return
            }
            // Only this append path refreshes and notifies the adapter.
            mobileJournalView.attendances.add(attendanceItem)
            mobileJournalView.refreshAdapter()
            mobileJournalView.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Builds month tabs from the academic year's bounds, then wires the tabs, the journal view and
     * the calendar to one another.
     */
    override fun setupPresenter() {
        val context = context!!
        val dto = currentYear
        // Month names are indexed by month number minus one.
        val months = context.resources.getStringArray(R.array.months_names)
        // One tab per month of the academic year, or none when the year has no bounds
        val uiMonths = dto.dateFormatBeginDate?.let { start ->
            dto.dateFormatEndDate?.let { end ->
                val monthList = ArrayList<UIMonth>()
                // Moves the start back to the first of its month; for example, day 15 becomes day
                // 1.
                var date = org.threeten.bp.LocalDate.from(start).run {
                    minusDays((this.dayOfMonth - 1).toLong())
                }
                // Adds one tab per month while the first of that month is strictly before the end.
                // A start in month 9 and an end on day 31 of month 5 give months 9 to 12 and 1 to
                // 5, nine tabs. An end on the first of a month excludes that month.
                while (date.isBefore(end)) {
                    val month = date.month.value
                    // If the names array is too short, that month's tab is skipped and the stack
                    // trace is printed.
                    try {
                        monthList.add(
                            UIMonth.Builder()
                                .setNumber(month)
                                .setName(months[month - 1])
                                .build()
                        )
                    } catch (e: IndexOutOfBoundsException) {
                        e.printStackTrace()
                    }
                    date = date.plusMonths(1L)
                }
                monthList
            }
        }
        // Tabs are filled only when both year bounds are non-null.
        uiMonths?.let { requireView().findViewById<MonthItemTabLayout>(R.id.monthTabs)!!.populateTabs(it, false) }

        // Choosing a tab scrolls the calendar to that month number; a ClassCastException from the
        // lookup is printed instead of being thrown.
        requireView().findViewById<MonthItemTabLayout>(R.id.monthTabs)!!.onItemSelectedListener = { _, month ->
            try {
                val calendarDaysViewPhone = requireView().findViewById<CalendarDaysView>(R.id.calendarDaysView)
                calendarDaysViewPhone!!.scrollToMonth(month.number)
            } catch (e: ClassCastException) {
                e.printStackTrace()
            }
        }
        // Looked up with view?, so this wiring is skipped when there is no view or no such child.
        val mobileJournalView = view?.findViewById<MobileJournalView>(R.id.mobileJournalView)
        if (mobileJournalView != null) {
            classUnit?.let { mobileJournalView.setClassUnit(it) }
            mobileJournalView.setGroup(group)
            // Clicking the class header acts as the back button.
            mobileJournalView.classClickListener = {
                activity?.onBackPressed()
            }
            // Toggles the popup: if none is showing, builds a two-entry menu for the clicked
            // lesson (notes with code 0, homework with code 1) and shows it at the clicked view,
            // shifted by the offsets read in onCreate; otherwise dismisses it.
            mobileJournalView.dateClickListener = { date, scheduleItem ->
                if (popupWindow == null || !popupWindow!!.isShowing) {
                    val items = ArrayList<Pair<String, View.OnClickListener>>()
                    val journalNotesLabel = getString(R.string.journal_notes)
                    val journalNotesOpenListener = ScheduleItemOpenListener(0, this, scheduleItem)
                    items.add(Pair(journalNotesLabel, journalNotesOpenListener))
                    val homeworkLabel = getString(R.string.homework)
                    val homeworkOpenListener = ScheduleItemOpenListener(1, this, scheduleItem)
                    items.add(Pair(homeworkLabel, homeworkOpenListener))
                    popupWindow = GradePopup(
                        context = requireContext(),
                        data = items
                    )
                    popupWindow?.showAtAnchor(date!!, popupOffsetX, popupOffsetY)
                } else {
                    popupWindow?.dismiss()
                }
            }
            // Passes a cell click to markModePresenter with the clicked row's llMarks container,
            // from the presenter's earliest date to its selectedIndex; the item must be non-null.
            mobileJournalView.journalClickListener = { _, item, date ->
                markModePresenter.onCellClicked(
                    pair = item!!,
                    view = date.findViewById<LinearLayout>(R.id.llMarks)!!,
                    dateFrom = presenter.findEarliestDate(),
                    dateTo = presenter.selectedIndex,
                    cell = null
                )
            }
        }
        val calendarDaysViewPhone = requireView().findViewById<CalendarDaysView>(R.id.calendarDaysView)!!
        // The calendar reports a scroll index that is shifted by one to get a month number, so
        // index 0 selects month 1.
        calendarDaysViewPhone.calendarMonthScrollListener = { index ->
            selectMonth(this, index + 1)
        }
        // Binds the first lesson of the tapped day; a day with no scheduleItems makes the [0]
        // access throw.
        val dayClickListener = object : CalendarDaysAdapter.OnDayClickListener {
            override fun onDayClick(calendarDayItem: CalendarDayItem) {
                val mobileJournalView = view?.findViewById<MobileJournalView>(R.id.mobileJournalView)
                mobileJournalView?.bindLesson(
                    calendarDayItem.scheduleItems[0],
                    presenter.getLessonNumber(calendarDayItem.scheduleItems[0])
                )
            }
        }
        // The same listener is added both to dayItems and to the adapter's dayClickListeners.
        calendarDaysViewPhone.dayItems.add(dayClickListener)
        calendarDaysViewPhone.adapter.dayClickListeners.add(dayClickListener)
        calendarDaysViewPhone.setShowingTodayTip(true)
    }

    /**
     * Clears queued runnables before the view is torn down.
     */
    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Removes one mark by id from the presenter, then the same mark from the view; null is
     * ignored.
     */
    override fun showMark2(mark: MarkDTO?) {
        if (mark != null) {
            presenter.removeMarksById(mark.id)
            val mobileJournalView = requireView().findViewById<MobileJournalView>(R.id.mobileJournalView)
            mobileJournalView!!.removeMarks(listOf(mark))
        }
    }

    /**
     * Appends students, so repeated calls add to the students already shown.
     */
    override fun showStudents(students: List<StudentProfileDTO>) {
        super.showStudents(students)
        val mobileJournalView = requireView().findViewById<MobileJournalView>(R.id.mobileJournalView)
        mobileJournalView!!.students.addAll(students)
        mobileJournalView.refreshAdapter()
    }

    /**
     * The success message is logged only while a view exists.
     */
    override fun showMark(mark: MarkDTO) {
        super.showMark(mark)
        if (view != null) {
            logInt(R.string.successfully)
        }
        val mobileJournalView = requireView().findViewById<MobileJournalView>(R.id.mobileJournalView)!!
        mobileJournalView.marks.add(mark)
        mobileJournalView.refreshAdapter()
    }

    /**
     * Appends the marks, then starts loading attendance for the same range; this is the next step
     * of the loading chain.
     */
    override fun showMarks(marks: List<MarkDTO>, from: org.threeten.bp.LocalDate?, to: org.threeten.bp.LocalDate?) {
        val mobileJournalView = requireView().findViewById<MobileJournalView>(R.id.mobileJournalView)!!
        mobileJournalView.marks.addAll(marks)
        mobileJournalView.refreshAdapter()
        presenter.loadAttendances(from, to, false)
    }

    /**
     * Each incoming mark is first removed through showMark2, then merged into a set copied from
     * presenter.marks. When add finds an equal mark, remove followed by add swaps in the new
     * instance. For example, presenter marks [a, b] with an incoming b2 equal to b give [a, b2].
     */
    override fun showMarkDetails(marks: List<MarkDTO>, cell: Cell?) {
        for (mark in marks) {
            showMark2(mark)
        }
        // An already present mark is replaced by the new one
        val set = mutableSetOf<MarkDTO>()
        set.addAll(presenter.marks)
        for (mark in marks) {
            if (!set.add(mark)) {
                set.remove(mark)
                set.add(mark)
            }
        }
        presenter.marks = ArrayList(set)
        val mobileJournalView = requireView().findViewById<MobileJournalView>(R.id.mobileJournalView)
        for (mark in marks) {
            // Applies the same replace-if-equal step to the view's marks.
            if (!mobileJournalView!!.marks.add(mark)) {
                mobileJournalView.marks.remove(mark)
                mobileJournalView.marks.add(mark)
            }
        }
        mobileJournalView!!.refreshAdapter()
    }

    /**
     * Appends attendance, then binds a lesson: the presenter's selected schedule item if there is
     * one, otherwise the current one, otherwise none. Homework loading for the range then starts.
     */
    override fun showAttendance(
        attendances: List<AttendanceDTO>,
        history: Boolean,
        from: org.threeten.bp.LocalDate?,
        to: org.threeten.bp.LocalDate?
    ) {
        val mobileJournalView = requireView().findViewById<MobileJournalView>(R.id.mobileJournalView)!!
        mobileJournalView.attendances.addAll(attendances)
        mobileJournalView.refreshAdapter()
        val currentScheduleItem = presenter.findCurrentScheduleItem()
        if (presenter.scheduleItem != null) {
            mobileJournalView.bindLesson(
                presenter.scheduleItem!!,
                presenter.getLessonNumber(presenter.scheduleItem!!)
            )
        } else if (currentScheduleItem != null) {
            mobileJournalView.bindLesson(currentScheduleItem, presenter.getLessonNumber(currentScheduleItem))
        }
        presenter.loadHomeworks(from, to, history)
    }

    /**
     * Removes every view attendance that equals one in the given list.
     */
    override fun showAttendance(attendances: List<AttendanceDTO>) {
        super.showAttendance(attendances)
        val mobileJournalView = requireView().findViewById<MobileJournalView>(R.id.mobileJournalView)!!
        mobileJournalView.attendances.removeAll { it in attendances }
        mobileJournalView.refreshAdapter()
    }

    /**
     * Shows the invalid control form text in a dialog; hideMenu, showEmptyState and hideLoading2
     * below likewise only show a fixed error text.
     */
    override fun showLoading2() {
        showErrorMessage(getString(R.string.invalid_control_form))
    }

    override fun hideMenu() {
        showErrorMessage(getString(R.string.cannot_set_mark_for_not_current_period))
    }

    override fun showEmptyState() {
        showErrorMessage(getString(R.string.cannot_set_mark_for_fixed_date))
    }

    /**
     * showLoading and hideLoading only toggle the progress bar between VISIBLE and GONE.
     */
    override fun showLoading() {
        val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)
        progressBar!!.visibility = ProgressBar.VISIBLE
    }

    override fun hideLoading() {
        val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)
        progressBar!!.visibility = ProgressBar.GONE
    }

    override fun hideLoading2() {
        showErrorMessage(getString(R.string.cannot_set_attendance_and_marks_for_future))
    }

    override fun showMarkEditor(viewModel: HomeworkScheduleStore) {
        requireView().findViewById<MobileJournalView>(R.id.mobileJournalView)!!.setJournalViewModel(viewModel)
    }

    /**
     * The dialog is shown only while the fragment has a context; otherwise the message is dropped.
     */
    fun showErrorMessage(message: String) {
        val context = context
        val dialogText = ShowTextAction(message)
        if (context != null) dialogText(DialogBuilder(context))
    }

    /**
     * An empty schedule only shows the no-lessons snackbar. Otherwise the method hides progress,
     * rebuilds the menu and tabs, starts loading marks, adds the lessons to the calendar, selects
     * the month of the nearest lesson, and scrolls to the selected lesson's day or to today.
     */
    override fun showSchedule(
        newScheduleItems: List<ScheduleItemDTO>,
        history: Boolean,
        firstLoad: Boolean,
        from: org.threeten.bp.LocalDate?,
        to: org.threeten.bp.LocalDate?
    ) {
        if (newScheduleItems.isNotEmpty()) {
            hideLoading()
            // Needed because onCreateOptionsMenu inflates the menu only once presenter.hasSchedule
            // is true.
            invalidateMenu()
            val monthTabs = requireView().findViewById<MonthItemTabLayout>(R.id.monthTabs)
            val context = context!!
            monthTabs!!.populateTabs(presenter.getUniqueUiMonth(context, newScheduleItems), true)
            presenter.loadMarks(from, to, history)
            val calendarDaysView = requireView().findViewById<CalendarDaysView>(R.id.calendarDaysView)
            calendarDaysView!!.addScheduleItems(newScheduleItems, !history)
            val nearestScheduleItem = presenter.findCurrentScheduleItem()
            if (nearestScheduleItem != null) {
                try {
                    val nearestDate = nearestScheduleItem.dateFormatDateTime.toLocalDate()
                    val month = nearestDate.month.value
                    val uiMonth = UIMonth.Builder().setNumber(month).build()
                    requireView().findViewById<MonthItemTabLayout>(R.id.monthTabs)!!.selectItem(uiMonth, true)
                } catch (e: IndexOutOfBoundsException) {
                    Tags.e("onScheduleLoaded: IOB", e, "JOURNAL")
                }
            }
            val scheduleItemDTO = presenter.scheduleItem
            if (scheduleItemDTO != null) {
                // If scrollToDay returns a date, that month's tab selection is posted to the
                // handler so it runs after the current message; a null date falls back to today.
                val position = calendarDaysView.findPositionForScheduleItem(scheduleItemDTO)
                val date = calendarDaysView.scrollToDay(position)
                if (date != null) {
                    handler.post(ScrollToDateRunnable(date, this))
                } else {
                    scrollToToday()
                }
            } else {
                scrollToToday()
            }
        } else {
            showNoLessonsSnackbar()
        }
    }

    override fun showError(errorMessage: String) {
        showErrorMessage(errorMessage)
    }

    /**
     * Uses the device's local date; the month tab changes only if scrollToDay returns a date.
     */
    fun scrollToToday() {
        val today = org.threeten.bp.LocalDateTime.now().toLocalDate()
        val calendarDaysViewPhone = requireView().findViewById<CalendarDaysView>(R.id.calendarDaysView)!!
        val dayPosition = calendarDaysViewPhone.findPositionForDate(today)
        calendarDaysViewPhone.scrollToDay(dayPosition)?.also {
            handler.post(ScrollToTodayRunnable(it, this))
        }
    }

    /**
     * The popup offsets are static, so all instances share the values that the latest onCreate
     * read from resources.
     */
    companion object {

        var popupOffsetY: Int = 0
        var popupOffsetX: Int = 0


        /**
         * Looks up the tabs with view?, so a posted call does nothing once the view is gone.
         */
        fun selectMonth(fragment: JournalPhoneFragment, monthNumber: Int) {
            val monthTabs = fragment.view?.findViewById<MonthItemTabLayout>(R.id.monthTabs)
            if (monthTabs != null) {
                monthTabs.selectItem(UIMonth.Builder().setNumber(monthNumber).build(), false)
            }
        }
    }

    /**
     * Sets the loaded date range to the academic year's bounds and reads the popup offsets before
     * any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromDate = currentYear.dateFormatBeginDate
        toDate = currentYear.dateFormatEndDate
        resources.run {
            popupOffsetX = getDimensionPixelOffset(R.dimen.journal_phone_main_screen_popup_offset_x)
            popupOffsetY = getDimensionPixelOffset(R.dimen.journal_phone_main_screen_popup_offset_y)
        }
    }

    override fun injectDependencies() {
        // Takes the homework selection state from the session component.
        homeworkBus = AppComponentHolder.getSessionComponent().getHomeworkSelectionState()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_journal_grid_phone, container, false)

    /**
     * The show-today action scrolls the calendar and tabs to today; other items go to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_show_today -> {
            scrollToToday()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * The menu is inflated only when the presenter has a schedule, and the calendar action is
     * hidden for a metagroup.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (presenter.hasSchedule) {
            inflater.inflate(R.menu.journal_phone, menu)
            if (group.isMetagroup) {
                menu.findItem(R.id.action_calendar).isVisible = false
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }
}
