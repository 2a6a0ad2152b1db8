/*
 * Runs the tablet journal grid: a scrolling panel of students against lessons, plus a bottom sheet
 * for editing one cell's marks and attendance. setupPresenter must run first, because it creates
 * the lateinit journalGridAdapter and bsBehavior and wires every listener. A tap on a cell goes
 * through GridCellClickListener to markModePresenter and back into showCellEditor. openCell then
 * fills cellPagerAdapter with one SetMarkTabletFragment page per mark and expands the sheet. Save
 * and the FAB go through saveCell or sendMarks to the presenter, whose callbacks refresh the grid
 * and close the sheet. The loading callbacks pass a date range down the chain from schedule to
 * marks to attendances to homeworks, and onLoadHistory and onLoadMore move the shared fromDate and
 * toDate by twelve months at a time.
 */
package app.journal.grid

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.viewpager.widget.ViewPager
import cn.zhouchaoyuan.excelpanel.ExcelPanel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import app.ui.component.ComponentAccessor
import f.a.a.a.dialog.DialogBuilder
import f.a.a.a.dialog.ShowTextAction
import app.auth.session.setVisible
import app.auth.session.showToast
import app.journal.grid2.JournalGridAdapter
import app.journal.grid.cell.model.Cell
import app.journal.grid.module.SetMarksScreenParams
import app.journal.grid.view.schedule.HomeworkScheduleStore
import app.journal.marks.phone.SetMarkTabletFragment
import app.journal.model.MobileJournalPair
import app.ui.pager.StatePagerAdapter
import app.ui.text.GradePopup
import melbevo.view.ErrorView
import org.threeten.bp.LocalDate
import ru.talrilix.school.R
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.journal.core.model.AttendanceDTO
import ru.talrilix.school.library.journal.core.model.MarkDTO
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO
import ru.talrilix.school.library.journal.ui.widgets.JournalExcelPanel
import java.text.DateFormatSymbols
import java.util.Locale

class JournalGridFragment : AbstractJournalGridFragment(), ExcelPanel.OnLoadMoreListener, ComponentAccessor, ErrorView {

    /**
     * Created in setupPresenter. Being lateinit, any use before that call throws instead of
     * returning null.
     */
    lateinit var journalGridAdapter: JournalGridAdapter

    /**
     * Set to true just before onLoadHistory or onLoadMore asks for schedule items. Cleared by
     * showEmptyState2 and by the give-up branch of showSchedule. While it is true, both load-more
     * entry points return at once, so ranges are never requested twice.
     */
    var isLoading: Boolean = false

    /**
     * Bound to nsvBottomSheet in setupPresenter and started hidden. The rest of the class reads
     * its state to decide whether a cell is being edited.
     */
    lateinit var bsBehavior: BottomSheetBehavior<*>

    /**
     * Overwritten on every grid cell tap from the tapped view's tag. showMark appends new marks to
     * this cell, not to editCell.
     */
    var tappedCell: Cell? = null

    /**
     * The cell whose marks are open in the bottom sheet. Callbacks compare their target with it by
     * reference to decide whether to close the sheet. clearSelection sets it to null only on a
     * later post.
     */
    var editCell: Cell? = null

    /**
     * Handler() with no argument binds to the looper of the thread that builds the fragment.
     * openBackScreen uses it to defer onBackPressed.
     */
    val handler = Handler()

    /**
     * The previous cell is cleared and redrawn before the new one is stored. That removes the old
     * highlight first, and addCellFragments then reads the new editCell.
     */
    fun openCell(cell: Cell) {
        this.editCell = null
        this.journalGridAdapter.notifyDataSetChanged()

        this.editCell = cell
        this.editCell?.isSelected = true

        // A fresh adapter per opened cell drops every page left from the previous cell. It must
        // exist before addCellFragments, which does nothing when the adapter is null.
        this.cellPagerAdapter = StatePagerAdapter(childFragmentManager, null)
        addCellFragments()

        this.requireView().findViewById<ViewPager>(R.id.vpBottom).adapter = this.cellPagerAdapter
        // With autoRefresh true, the tabs follow later changes to the adapter, such as pages
        // removed in showMark2.
        this.requireView().findViewById<TabLayout>(R.id.tabIndicator).setupWithViewPager(this.requireView().findViewById(R.id.vpBottom), true)
        this.bsBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        this.journalGridAdapter.notifyDataSetChanged()
        this.requireView().findViewById<TabLayout>(R.id.tabIndicator).visibility = View.INVISIBLE
        // Changing isChecked here fires the checkbox listener from setupPresenter when the state
        // flips. That listener marks the cell dirty and enables save, so the next two lines must
        // come after this one to undo that.
        this.requireView().findViewById<CheckBox>(R.id.cbAttendance).isChecked = this.editCell?.attendance != null
        this.requireView().findViewById<TextView>(R.id.tvSaveMark).isEnabled = false
        this.hasUnsavedChanges = false
        // DateFormatSymbols.months is zero-based, so a month value of 3 reads index 2, the third
        // month's name. A missing date falls back to 1, which gives index 0.
        val monthNames = DateFormatSymbols(Locale("ru")).months

        this.requireView().findViewById<TextView>(R.id.tvNameWithDate).text =
                this.getString(R.string.journal_name_with_date,
                        this.editCell?.studentProfile?.shortName,
                        this.editCell?.scheduleItem?.dateFormatDateTime?.dayOfMonth,
                        monthNames[(this.editCell?.scheduleItem?.dateFormatDateTime?.monthValue ?: 1) - 1])

        // A cell that already has marks opens with a Delete button and a visible FAB. An empty
        // cell opens with Cancel.
        val isDelete = cell.marks.isNotEmpty()

        setDeleteButton(isDelete)
        this.updateFab(isDelete)
    }

    var settingsPopup: GradePopup? = null

    /**
     * Checks first, then pushes data. Missing students wins over a missing schedule, so at most
     * one dialog appears, and only while a context is attached. Empty cellRows without an error
     * leaves the grid as it is, with no message.
     */
    fun refreshGrid() {
        var errorStringId: Int? = null
        val students = this.presenter.students
        val scheduleItems = this.presenter.journalViewModel.getSchedule()
        val cellRows = this.presenter.cellRows
        if (students == null || students.isEmpty())
            errorStringId = R.string.journal_no_pupils
        else if (scheduleItems.isEmpty())
            errorStringId = R.string.journal_no_schedules
        errorStringId?.let { messageId ->
            this.context?.let {
                DialogBuilder(it).showWithMessageRes(messageId)
            }
        }

        if (errorStringId == null && cellRows.isNotEmpty()) {
            // setAllData reaches this point only when no error was found, so students is non-null
            // here.
            this.journalGridAdapter.setAllData(students, scheduleItems, cellRows)
            // Footer and header (the loading cells at both ends) are enabled only once, so
            // repeated refreshes do not stack duplicates.
            if (!this.journalGridAdapter.isFooterEnabled) {
                journalGridAdapter.enableFooter()
            }
            if (!journalGridAdapter.isHeaderEnabled) {
                journalGridAdapter.enableHeader()
            }


            // The first refresh that reaches this point scrolls once, to the selected lesson or to
            // today. Every later refresh keeps the user's scroll position.
            if (isExcelInit) {
                isExcelInit = false

                if (presenter.scheduleItem != null) {
                    this.requireView().findViewById<JournalExcelPanel>(R.id.mExcelPanel).scrollToColumn(findItemIndex(scheduleItems, presenter.scheduleItem))
                } else  {
                    this.requireView().findViewById<JournalExcelPanel>(R.id.mExcelPanel).scrollToColumn(findItemIndex(scheduleItems, null))
                }
            }
        }
    }


    /**
     * Builds one row of the settings panel. idName is the row label and value the main text. A tap
     * anywhere on rlInside runs clickListener. Null or empty info hides the info line: the
     * parallel, subject and group rows pass "", so only the school row can show one.
     */
    fun createSelectBlock(@StringRes idName: Int, value: String?, info: String?, isSchool: Boolean, clickListener: View.OnClickListener): View {
        val findViewById = View.inflate(context, R.layout.item_journal_select_block, null)
        findViewById.findViewById<RelativeLayout>(R.id.rlInside).setOnClickListener(clickListener)
        val textSubject: TextView = findViewById.findViewById(R.id.tvSubject)
        textSubject.text = this.getString(idName)
        val textName: TextView = findViewById.findViewById(R.id.tvName)
        textName.text = value
        if (isSchool) {
            // The pixel unit matches getDimensionPixelSize, which already returns pixels, so the
            // size is not scaled a second time.
            textName.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.resources.getDimensionPixelSize(R.dimen.journal_settings_text_enlarged).toFloat())
        }
        val textInfo: TextView = findViewById.findViewById(R.id.tvInfo)
        if (TextUtils.isEmpty(info)) {
            textInfo.visibility = View.GONE
        } else {
            textInfo.text = info
        }
        return findViewById
    }

    /**
     * The three grid listeners share one class and differ only by tag. setupPresenter passes them
     * to the adapter.
     */
    val cellClickListener: View.OnClickListener = GridCellClickListener(CELL_CLICKED_TAG, this)
    val topLeftClickListener: View.OnClickListener = GridCellClickListener(TOP_LEFT_CLICKED_TAG, this)
    val dayClickListener: View.OnClickListener = GridCellClickListener(DAY_CLICKED_TAG, this)

    /**
     * Returning false leaves every long press unconsumed.
     */
    val longClickListener = View.OnLongClickListener {
        false
    }

    val deleteClickListener: View.OnClickListener = DeleteMarkClickListener(this)

    /**
     * Set by checkbox changes and by showError3. Cleared by openCell, by save callbacks and when
     * the last page is removed. showCellEditor and day-header taps check it before discarding the
     * open cell.
     */
    var hasUnsavedChanges: Boolean = false

    val cancelClickListener: View.OnClickListener = CancelEditClickListener(this)

    /**
     * Swaps the text and listener on the same view. true gives Delete with deleteClickListener,
     * and false gives Cancel with cancelClickListener. The first call replaces the listener set in
     * setupPresenter.
     */
    fun setDeleteButton(isClicked: Boolean) {
        if (isClicked) {
            this.requireView().findViewById<TextView>(R.id.tvDeleteMark).setText(R.string.delete)
            this.requireView().findViewById<TextView>(R.id.tvDeleteMark).setOnClickListener(deleteClickListener)
        } else {
            this.requireView().findViewById<TextView>(R.id.tvDeleteMark).setText(R.string.journal_cancel)
            this.requireView().findViewById<TextView>(R.id.tvDeleteMark).setOnClickListener(cancelClickListener)
        }
    }

    /**
     * Adds one page per existing mark, so a cell with two marks gets two pages. An empty cell gets
     * a single page built from a null mark. Every page receives the same SetMarksScreenParams,
     * holding the cell and a copy of the presenter's control forms.
     */
    fun addCellFragments() {
        this.editCell?.let { cell ->
            val setMarkScreenParams = SetMarksScreenParams(cell, ArrayList(this.presenter.controlForms))
            if (cell.marks.isNotEmpty()) {
                cell.marks.forEach { mark ->
                    this.cellPagerAdapter?.let {
                        it.items.add(SetMarkTabletFragment.newInstance(mark, setMarkScreenParams))
                    }
                }
            } else
                this.cellPagerAdapter?.let {
                    it.items.add(SetMarkTabletFragment.newInstance(null, setMarkScreenParams))
                }
        }

    }

    /**
     * Returns null when the pager has no pages. Otherwise it asks the adapter for the fragment at
     * the pager's current index, and the as? cast gives null for any other fragment type.
     */
    val currentCellFragment: SetMarkTabletFragment?
        get() {
            return if (this.requireView().findViewById<ViewPager>(R.id.vpBottom).adapter?.count == 0)
                null
            else
                this.cellPagerAdapter?.createFragment(this.requireView().findViewById<ViewPager>(R.id.vpBottom).currentItem) as? SetMarkTabletFragment
        }

    /**
     * The FAB shows when there are no pages, when in delete mode, or when the current page yields
     * a mark. Example: one blank page with no value entered and isDeleteButton false makes the FAB
     * hidden.
     */
    fun updateFab(isDeleteButton: Boolean) {
        val cellsCount = cellPagerAdapter?.count ?: 0
        val currentCell = this.currentCellFragment
        val isMarkAvailable = currentCell?.collectMark() != null
        val isVisible = cellsCount == 0 || isDeleteButton || isMarkAvailable
        this.requireView().findViewById<FloatingActionButton>(R.id.fabAddMark).setVisible(isVisible)
    }

    /**
     * Only one shadow is turned on: the front one in landscape, the back one otherwise.
     * hideShadows must run first when switching orientation, or both stay visible.
     */
    fun showShadows() {
        if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.requireView().findViewById<View>(R.id.vShadowFront).visibility = View.VISIBLE
        } else {
            this.requireView().findViewById<View>(R.id.vShadowBack).visibility = View.VISIBLE
        }
    }

    fun hideShadows() {
        this.requireView().findViewById<View>(R.id.vShadowFront).visibility = View.INVISIBLE
        this.requireView().findViewById<View>(R.id.vShadowBack).visibility = View.INVISIBLE
    }

    /**
     * With false, editCell survives, so the caller can still compare against it or let
     * clearSelection release it.
     */
    fun hideBottomSheet(isRemoveCell: Boolean) {
        this.bsBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        if (isRemoveCell) {
            this.editCell = null
        }
    }

    /**
     * Counts consecutive empty schedule responses in showSchedule. Reset to 0 on a non-empty
     * response and after giving up.
     */
    var retryCount: Int = 0

    /**
     * A non-empty result asks for marks over the same range. An empty one widens the range by
     * twelve months and asks again, at most three times in a row. After that, the direction is
     * marked as exhausted.
     */
    override fun showSchedule(newScheduleItems: List<ScheduleItemDTO>, history: Boolean, firstLoad: Boolean, from: LocalDate?, to: LocalDate?) {
        if (newScheduleItems.isNotEmpty()) {
            this.retryCount = 0
            this.presenter.loadMarks(from, to, history)
            invalidateMenu()
        } else if (retryCount < 3) {
            // nothing found: widen the loaded period by a year and retry
            if (firstLoad) {
                fromDate = fromDate?.minusMonths(12)
                toDate = toDate?.plusMonths(12)
            } else if (history) {
                fromDate = fromDate?.minusMonths(12)
            } else {
                toDate = toDate?.plusMonths(12)
            }
            // Only the newly added year is requested. Example for history: fromDate F becomes F−12
            // months, and the request runs from F−12 to F. For the future, toDate T becomes T+12,
            // and the request runs from T to T+12. A first load asks for the whole widened range.
            val localFrom = if (!history && !firstLoad) toDate?.minusMonths(12) else fromDate
            val localTo = if (history && !firstLoad) fromDate?.plusMonths(12) else toDate
            this.presenter.loadScheduleItems(localFrom, localTo, history, firstLoad)
            // The counter goes up after each request, so responses with retryCount 0, 1 and 2
            // retry, and a fourth empty response gives up.
            retryCount++
        } else {
            // Disables the header or footer for this direction. A future call may also start a
            // history load when no column is visible.
            requestLoad(history)
            retryCount = 0
            this.presenter.changeYearId(this.currentYear.id)

            isLoading = false

            val availableLessons = this.presenter.hasSchedule
            if (!availableLessons) {
                this.showNoLessonsSnackbar()
            }
            invalidateMenu()
        }
    }

    /**
     * Before the dialog appears, the selection is cleared and an open sheet is hidden. editCell is
     * nulled at once only when the sheet was open, while clearSelection also nulls it on the next
     * post.
     */
    fun showErrorDialog(message: String) {
        clearSelection()
        if (this.bsBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            this.bsBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            this.editCell = null
        }
        this.activity?.let { i ->
            ShowTextAction(message).invoke(DialogBuilder(i))
        }
    }


    /**
     * Runs after attendance was posted or deleted. Marks collected by saveCell are sent next, and
     * the toast is left to that later callback.
     */
    override fun showAttendanceMarks(attendance: AttendanceDTO?, marks2Send: List<MarkDTO>?, cellToUpdate: Cell) {
        super.showAttendanceItem(attendance)
        this.refreshGrid()
        // saveCell passes null when a page had no mark, so that case only shows a toast and sends
        // nothing.
        if (marks2Send != null && marks2Send.isNotEmpty()) {
            this.presenter.sendMarks(marks2Send, cellToUpdate)
        } else {
            this.view?.showToast(R.string.successfully)
        }
        // Only the cell still open in the sheet is closed. A response for a cell the user has left
        // only updates the data.
        if (cellToUpdate == editCell) {
            cellToUpdate.attendance = attendance
            this.hideBottomSheet(false)
            this.clearSelection()
        }
        this.hasUnsavedChanges = false
    }

    /**
     * Replaces the cell's marks with a mutable copy of the response. Then it closes the sheet when
     * this is the open cell, or only redraws the grid when it is not.
     */
    override fun showMarkDetails(marks: List<MarkDTO>, cellToUpdate: Cell?) {
        cellToUpdate?.marks = marks.toMutableList()
        this.view?.showToast(R.string.successfully)

        if (cellToUpdate == editCell) {
            this.hideBottomSheet(false)
            this.clearSelection()
        } else {
            this.journalGridAdapter.notifyDataSetChanged()
        }
        this.hasUnsavedChanges = false
    }

    /**
     * Works on a copy of tappedCell's marks plus the new one. Does nothing when no cell was
     * tapped.
     */
    override fun showMark(mark: MarkDTO) {
        super.showMark(mark)
        this.tappedCell?.let { cell ->
            val marks = cell.marks.toMutableList()
            marks.add(mark)
            this.showMarkDetails(marks, cell)
        }
    }

    /**
     * This callback, hideLoading2, hideMenu and showEmptyState each show one fixed message through
     * showErrorDialog, which also closes the sheet.
     */
    override fun showLoading2() {
        this.showErrorDialog(this.getString(R.string.invalid_control_form))
    }

    /**
     * Ignores the attendance list and only passes the range on to the homework load.
     */
    override fun showAttendance(attendances: List<AttendanceDTO>, history: Boolean, from: LocalDate?, to: LocalDate?) {
        this.presenter.loadHomeworks(from, to, history)
    }

    override fun hideLoading2() {
        this.showErrorDialog(this.getString(R.string.cannot_set_attendance_and_marks_for_future))
    }

    override fun showError(message: String) {
        this.showErrorDialog(message)
    }

    override fun hideMenu() {
        this.showErrorDialog(this.getString(R.string.cannot_set_mark_for_not_current_period))
    }

    override fun showEmptyState() {
        this.showErrorDialog(this.getString(R.string.cannot_set_mark_for_fixed_date))
    }

    override fun showMarkEditor(viewModel: HomeworkScheduleStore) {
        this.journalGridAdapter.observeViewModel(viewModel)
    }

    /**
     * Removes the current page after a deletion, then reads the count after the removal. At most
     * one page left hides the tabs. No pages left switches to Cancel mode, disables save and
     * clears the dirty flag.
     */
    override fun showMark2(mark: MarkDTO?) {
        this.cellPagerAdapter?.removeFragment(this.requireView().findViewById(R.id.vpBottom), this.currentCellFragment)
        this.journalGridAdapter.notifyDataSetChanged()
        this.updateFab(false)
        this.view?.showToast(R.string.successfully)
        val cellsCount = this.cellPagerAdapter?.count ?: 0
        if (cellsCount <= 1) {
            this.requireView().findViewById<TabLayout>(R.id.tabIndicator).visibility = View.GONE
        }
        if (cellsCount == 0) {
            setDeleteButton(false)
            this.requireView().findViewById<TextView>(R.id.tvSaveMark).isEnabled = false
            this.hasUnsavedChanges = false
        }
    }

    /**
     * A non-empty value enables save, shows Delete and keeps the FAB. Example: "" disables save,
     * shows Cancel and calls updateFab(false). Any call marks the cell dirty, even with an empty
     * value.
     */
    override fun showError3(markValue: String?) {
        val isFilled = !markValue.isNullOrEmpty()
        this.requireView().findViewById<TextView>(R.id.tvSaveMark).isEnabled = isFilled
        setDeleteButton(isFilled)
        this.updateFab(isFilled)
        this.hasUnsavedChanges = true
    }

    /**
     * A null cell is only logged. With unsaved changes, "no" discards them and opens the new cell.
     * "yes" saves the current editCell and does not open the new cell.
     */
    override fun showCellEditor(pair: MobileJournalPair, cell: Cell?) {
        if (cell == null) {
            Tags.e("Clicked cell is null on tablet!", "JOURNAL")
            return
        }
        if (this.hasUnsavedChanges) {
            this.activity?.let {
                DialogBuilder(it).apply {
                    setNeutralButtonWithListener(R.string.no) { _, _ ->
                        hasUnsavedChanges = false
                        openCell(cell)
                    }
                    setButton(R.string.yes) { _, _ ->
                        saveCell(editCell)
                    }
                    showWithMessageRes(R.string.journal_do_save_changes)
                }
            }
        } else {
            this.openCell(cell)
        }
    }


    /**
     * The calendar menu exists only while the presenter has a schedule. For a metagroup, its
     * calendar item is hidden.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (this.presenter.hasSchedule) {
            inflater.inflate(R.menu.calendar, menu)
            if (this.group.isMetagroup) {
                menu.findItem(R.id.action_calendar)?.isVisible = false
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_grid_journal, container, false)
    }

    /**
     * Reads orientation first, because updateSheetMargin below depends on it. Needs the fragment's
     * view, so it must run after onCreateView.
     */
    override fun setupPresenter() {
        this.orientation = resources.configuration.orientation
        this.requireView().findViewById<ViewPager>(R.id.vpBottom).offscreenPageLimit = 715827882
        this.journalGridAdapter = JournalGridAdapter(requireContext(), group, cellClickListener, dayClickListener, topLeftClickListener, longClickListener)
        this.requireView().findViewById<JournalExcelPanel>(R.id.mExcelPanel).setAdapter(this.journalGridAdapter)
        this.requireView().findViewById<JournalExcelPanel>(R.id.mExcelPanel).setOnLoadMoreListener(this)
        this.bsBehavior = BottomSheetBehavior.from(requireView().findViewById<NestedScrollView>(R.id.nsvBottomSheet))
        this.bsBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        this.bsBehavior.setBottomSheetCallback(BottomSheetDismissCallback(this))
        // This listener is temporary: the first setDeleteButton call replaces it.
        this.requireView().findViewById<TextView>(R.id.tvDeleteMark).setOnClickListener(deleteClickListener)
        this.requireView().findViewById<TextView>(R.id.tvSaveMark).setOnClickListener(BottomPagerClickListener(TAP_SAVE, this))

        // No clipping, with side padding and a page margin, lets the neighbouring pages show at
        // the pager's edges.
        this.requireView().findViewById<ViewPager>(R.id.vpBottom).clipToPadding = false
        val spacingLeft = this.resources.getDimensionPixelSize(R.dimen.view_pager_padding_left)
        val spacingRight = this.resources.getDimensionPixelSize(R.dimen.view_pager_padding_right)
        val spacingBottom = this.resources.getDimensionPixelSize(R.dimen.view_pager_padding_bottom)
        val pageMargin = this.resources.getDimensionPixelSize(R.dimen.view_pager_page_margin)
        this.requireView().findViewById<ViewPager>(R.id.vpBottom).setPadding(spacingLeft, 0, spacingRight, spacingBottom)
        this.requireView().findViewById<ViewPager>(R.id.vpBottom).pageMargin = pageMargin

        this.requireView().findViewById<FloatingActionButton>(R.id.fabAddMark).setOnClickListener(BottomPagerClickListener(TAP_FAB, this))
        this.requireView().findViewById<TabLayout>(R.id.tabIndicator).visibility = View.INVISIBLE
        this.updateSheetMargin()

        // Popup items are tagged 0 for notes and 1 for homework, and GridCellClickListener2
        // dispatches on these tags.
        val gradeList = ArrayList<Pair<String, View.OnClickListener>>()
        gradeList.add(Pair(this.getString(R.string.journal_notes), GridCellClickListener2(SETTINGS_NOTES_TAG, this)))
        gradeList.add(Pair(this.getString(R.string.homework), GridCellClickListener2(SETTINGS_HOMEWORK_TAG, this)))

        this.settingsPopup = GradePopup(this.requireContext(), gradeList)
        this.requireView().findViewById<RelativeLayout>(R.id.rlSettings).visibility = View.GONE
        this.requireView().findViewById<TextView>(R.id.tvSettingsCancel).setOnClickListener(SettingsPanelClickListener(SETTINGS_CANCEL_TAP_TAG, this))
        // Clearing first means that setting up again does not add a second set of rows.
        this.requireView().findViewById<LinearLayout>(R.id.llSettingsContent).removeAllViews()
        this.requireView().findViewById<LinearLayout>(R.id.llSettingsContent).addView(this.createSelectBlock(R.string.journal_school_category, this.school?.shortName, this.school?.name, true, SettingsPanelClickListener(SETTINGS_SCHOOL_TAP_TAG, this)))
        this.requireView().findViewById<LinearLayout>(R.id.llSettingsContent).addView(this.createSelectBlock(R.string.journal_parallel_category, this.classUnit?.name, "", false, SettingsPanelClickListener(SETTINGS_PARALLEL_TAP_TAG, this)))
        this.requireView().findViewById<LinearLayout>(R.id.llSettingsContent).addView(this.createSelectBlock(R.string.journal_subject_category, this.subject?.name, "", false, SettingsPanelClickListener(SETTINGS_SUBJECT_TAP_TAG, this)))
        this.requireView().findViewById<LinearLayout>(R.id.llSettingsContent).addView(this.createSelectBlock(R.string.journal_group_category, this.group.name, "", false, SettingsPanelClickListener(SETTINGS_GROUPS_TAP_TAG, this)))
        // Fires on any change of checked state, including the change made programmatically in
        // openCell.
        this.requireView().findViewById<CheckBox>(R.id.cbAttendance).setOnCheckedChangeListener { _, _ ->
            this.hasUnsavedChanges = true
            this.requireView().findViewById<TextView>(R.id.tvSaveMark).isEnabled = true
        }

    }

    /**
     * Portrait uses the full width. In other orientations, the sheet starts after a left margin of
     * left_cell_width. Assigning layoutParams again makes the view lay out with the new margin.
     */
    fun updateSheetMargin() {
        val params: CoordinatorLayout.LayoutParams = this.requireView().findViewById<NestedScrollView>(R.id.nsvBottomSheet).layoutParams as CoordinatorLayout.LayoutParams
        if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.leftMargin = 0
        } else {
            params.leftMargin = resources.getDimensionPixelSize(R.dimen.left_cell_width)
        }
        this.requireView().findViewById<NestedScrollView>(R.id.nsvBottomSheet).layoutParams = params
        this.requireView().findViewById<NestedScrollView>(R.id.nsvBottomSheet).invalidate()
    }

    /**
     * Save sends every page through saveCell. The FAB sends only the current page's mark, or
     * removes that page when it yields no mark.
     */
    private class BottomPagerClickListener(private val tag: Int, private val parent: JournalGridFragment) : View.OnClickListener {
        override fun onClick(it: View) {
            when (tag) {
                TAP_SAVE -> {
                    parent.saveCell(parent.editCell)
                }
                TAP_FAB -> {
                    val mark = parent.currentCellFragment?.collectMark()
                    if (mark != null) {
                        parent.presenter.sendMarks(listOf(mark), parent.editCell!!)
                    } else {
                        parent.cellPagerAdapter?.removeFragment(parent.requireView().findViewById(R.id.vpBottom), parent.currentCellFragment)
                    }
                }
            }
        }
    }

    /**
     * The highlight goes off at once, while editCell is set to null in a posted runnable. Code
     * later in the same message still sees the old cell.
     */
    fun clearSelection() {
        this.editCell?.let { cell ->
            cell.isSelected = false
            this.journalGridAdapter.notifyDataSetChanged()
        }
        this.requireView().findViewById<JournalExcelPanel>(R.id.mExcelPanel).post {
            editCell = null
            this.journalGridAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Collects one mark per page in order. Any page without a mark sets the whole list to null.
     * Then exactly one request is made: post attendance when the box was newly checked, delete it
     * when it was unchecked, or otherwise send marks. Example: two pages with the second blank
     * gives marks = null.
     */
    fun saveCell(cell: Cell?) {
        if (cell == null) return
        var marks: ArrayList<MarkDTO>? = ArrayList()
        val pagerAdapter = this.cellPagerAdapter
        if (pagerAdapter != null) {
            for (i in 0 until pagerAdapter.count) {
                val fragment = this.cellPagerAdapter?.createFragment(i) as? SetMarkTabletFragment
                val mark = fragment?.collectMark()
                if (mark == null) {
                    // a page without a filled mark means no marks are sent
                    marks = null
                    break
                }
                // marks without lesson or student take them from the edited cell, or are skipped
                if (mark.scheduleLessonId == 0L) {
                    // The continue skips this mark entirely, so it is never added to the list.
                    val scheduleItem = this.editCell?.scheduleItem ?: continue
                    mark.scheduleLessonId = scheduleItem.id
                }
                if (mark.studentProfileId == 0) {
                    val studentProfile = this.editCell?.studentProfile ?: continue
                    mark.studentProfileId = studentProfile.id
                }
                marks?.add(mark)
            }
        }
        // A new attendance needs both conditions: the cell had none, and the box is now checked.
        // Any marks ride along and are sent by showAttendanceMarks afterwards.
        if (cell.attendance == null && this.requireView().findViewById<CheckBox>(R.id.cbAttendance).isChecked) {
            val attendance = AttendanceDTO()
            attendance.absenceReasonId = 2L
            attendance.subjectId = this.editCell?.scheduleItem?.subjectId
            attendance.studentProfileId = this.editCell?.studentProfile?.id
            attendance.scheduleLessonId = this.editCell?.scheduleItem?.id
            this.presenter.postAttendance(attendance, marks, cell)
            return
        }
        if (cell.attendance != null && !this.requireView().findViewById<CheckBox>(R.id.cbAttendance).isChecked) {
            this.presenter.deleteAttendance(cell.attendance!!.id, marks, cell)
            return
        }
        this.presenter.sendMarks(marks, cell)
    }

    /**
     * Handles taps on grid cells, the top-left corner and day headers, chosen by the tag given at
     * construction.
     */
    private class GridCellClickListener(private val tag: Int, private val parent: JournalGridFragment) : View.OnClickListener {

        override fun onClick(it: View) {
            when (tag) {
                CELL_CLICKED_TAG -> {
                    // While the popup is open, a tap only dismisses it and opens nothing.
                    if (parent.settingsPopup?.isShowing == true) {
                        parent.settingsPopup?.dismiss()
                    } else {
                        // Only the highlight of the previous cell is removed here. The sheet stays
                        // as it is until the presenter answers.
                        parent.editCell?.isSelected = false

                        // The Cell is read from the view's tag, and a view without one leaves
                        // tappedCell null, so nothing happens.
                        parent.tappedCell = it.tag as Cell?
                        parent.tappedCell?.let { cell ->
                            val mobilePair = MobileJournalPair(cell.studentProfile, cell.marks.toList(), cell.attendance)
                            mobilePair.scheduleItem = cell.scheduleItem
                            parent.markModePresenter.onCellClicked(mobilePair, it, parent.presenter.findEarliestDate(), parent.presenter.selectedIndex, cell)
                        }
                    }
                }
                TOP_LEFT_CLICKED_TAG -> {
                    parent.requireView().findViewById<RelativeLayout>(R.id.rlSettings).visibility = View.VISIBLE
                }
                DAY_CLICKED_TAG -> {
                    // With unsaved work, the keyboard is hidden and SaveChangesDialogAction asks
                    // about the open cell. The sheet closes either way, and the dirty flag is
                    // cleared before the dialog appears.
                    if (parent.hasUnsavedChanges) {
                        val tapResult = parent.editCell
                        parent.hasUnsavedChanges = false
                        tapResult?.let { cell ->
                            (parent.cellPagerAdapter?.createFragment(parent.requireView().findViewById<ViewPager>(R.id.vpBottom).currentItem) as? SetMarkTabletFragment)?.hideKeyboard()
                            parent.activity?.let { activity ->
                                SaveChangesDialogAction(parent, cell).invoke(DialogBuilder(activity))
                            }
                        }
                        parent.hideBottomSheet(false)
                        parent.clearSelection()
                    } else {
                        // Without unsaved work, a header tap first closes an open sheet. Otherwise
                        // it toggles the popup, anchored to the tapped header.
                        if (parent.bsBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
                            parent.hideBottomSheet(false)
                            parent.clearSelection()
                        } else {
                            if (parent.settingsPopup?.isShowing == true) {
                                parent.settingsPopup?.dismiss()
                            } else {
                                parent.settingsPopup?.showAtAnchor(it, 0, 0)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * setResult runs now and onBackPressed runs on a later post. The result is therefore in place
     * before the activity finishes.
     */
    fun openBackScreen(backStateTag: String) {
        val result = Intent()
        result.putExtra("BACK_STATE_TAG", backStateTag)
        activity?.setResult(Activity.RESULT_OK, result)
        handler.post {
            activity?.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        this.presenter.onDestroy()
    }

    /**
     * Returns true when a back press was consumed. An open popup is dismissed first, then an open
     * sheet is hidden and its cell released. Otherwise it returns false.
     */
    override fun isAvailable(): Boolean {
        if (this.settingsPopup?.isShowing == true) {
            this.settingsPopup?.dismiss()
            return true
        }
        return if (this.bsBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            hideBottomSheet(true)
            true
        } else {
            false
        }
    }

    /**
     * Shadows are hidden while the progress bar shows. hideLoading restores only the shadow that
     * matches the orientation.
     */
    override fun showLoading() {
        this.requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        this.hideShadows()
    }

    override fun hideLoading() {
        this.requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        this.showShadows()
    }

    /**
     * Cancel, parallel and groups only close the panel. School and subject leave the screen
     * through openBackScreen with different tags.
     */
    private class SettingsPanelClickListener(private val tag: Int, private val parent: JournalGridFragment) : View.OnClickListener {

        override fun onClick(it: View) {
            when (tag) {
                SETTINGS_CANCEL_TAP_TAG -> {
                    parent.requireView().findViewById<RelativeLayout>(R.id.rlSettings).visibility = View.GONE
                }
                SETTINGS_SCHOOL_TAP_TAG -> {
                    parent.onSchoolBackClick()
                }
                SETTINGS_PARALLEL_TAP_TAG -> {
                    parent.requireView().findViewById<RelativeLayout>(R.id.rlSettings).visibility = View.GONE
                }
                SETTINGS_SUBJECT_TAP_TAG -> {
                    parent.onSubjectBackClick()
                }
                SETTINGS_GROUPS_TAP_TAG -> {
                    parent.requireView().findViewById<RelativeLayout>(R.id.rlSettings).visibility = View.GONE
                }
            }
        }
    }

    fun onSchoolBackClick() {
        this.openBackScreen("SCHOOL_BACK_CLICK_TAG")
    }

    fun onSubjectBackClick() {
        this.openBackScreen("SUBJECT_BACK_CLICK_TAG")
    }

    private class GridCellClickListener2(private val tag: Int, private val parent: JournalGridFragment) : View.OnClickListener {

        override fun onClick(it: View) {
            when (tag) {
                SETTINGS_NOTES_TAG -> {
                    parent.settingsPopup?.dismiss()
                }
                SETTINGS_HOMEWORK_TAG -> {
                    parent.settingsPopup?.dismiss()
                }
            }
            // The popup reports against its anchor, the tapped day's header, whose tag is the lesson; the
            // tags match the phone menu's actions (0 notes, 1 homework).
            unnamed.ScheduleItemOpenListener(tag, parent, it.tag).onClick(it)
        }
    }

    /**
     * True until the first refresh with data has scrolled the panel.
     */
    var isExcelInit: Boolean = true

    /**
     * A pager adapter that exists is rebuilt, with the current cell's pages added again when a
     * cell is open. The hide-then-show of shadows switches them to the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        this.orientation = newConfig.orientation
        if (cellPagerAdapter != null) {
            cellPagerAdapter = StatePagerAdapter(this.requireFragmentManager(), null)
            if (editCell != null) {
                addCellFragments()
            }
            this.requireView().findViewById<ViewPager>(R.id.vpBottom).adapter = this.cellPagerAdapter
        }
        updateSheetMargin()
        this.hideShadows()
        this.showShadows()
    }

    /**
     * Stays null until the first openCell. Until then, rotation leaves the pager alone.
     */
    var cellPagerAdapter: StatePagerAdapter? = null

    companion object {
        const val DEFAULT_MODE = 0

        /**
         * Values repeat across the groups below. Each listener class compares its tag only with
         * its own group.
         */
        private const val TAP_SAVE: Int = 0
        private const val TAP_FAB: Int = 1

        private const val CELL_CLICKED_TAG: Int = 0
        private const val DAY_CLICKED_TAG: Int = 1
        private const val TOP_LEFT_CLICKED_TAG: Int = 2

        // tags for setting panel
        private const val SETTINGS_CANCEL_TAP_TAG: Int = 0
        private const val SETTINGS_SCHOOL_TAP_TAG: Int = 1
        private const val SETTINGS_PARALLEL_TAP_TAG: Int = 2
        private const val SETTINGS_SUBJECT_TAP_TAG: Int = 3
        private const val SETTINGS_GROUPS_TAP_TAG: Int = 4

        private const val SETTINGS_NOTES_TAG: Int = 0
        private const val SETTINGS_HOMEWORK_TAG: Int = 1
    }

    /**
     * Ends a load: clears isLoading and redraws. It also drops the footer or header once the
     * matching direction has been marked exhausted by requestLoad.
     */
    override fun showEmptyState2() {
        isLoading = false
        this.refreshGrid()
        if (!canLoadMore) {
            journalGridAdapter.disableFooter()
        }
        if (!canLoadHistory) {
            journalGridAdapter.disableHeader()
        }
    }

    var orientation: Int = Configuration.ORIENTATION_LANDSCAPE

    // index of the last item dated on or before the selected item's date (today when none)
    fun findItemIndex(items: List<ScheduleItemDTO>, selectedItem: ScheduleItemDTO?): Int {
        val now = selectedItem?.dateFormatDate ?: LocalDate.now()
        val listIterator: ListIterator<ScheduleItemDTO> = items.listIterator(items.size)
        while (listIterator.hasPrevious()) {
            val ind = listIterator.previous()
            if (ind.dateFormatDate.isEqual(now) || ind.dateFormatDate.isBefore(now)) {
                val index = listIterator.nextIndex()
                if (index != -1) {
                    return index
                }
                return 0
            }
        }

        return 0
    }

    /**
     * For history loads with a positive lesson count, the content scrolls to columnWidth ×
     * lessonCount. Example: 10 lessons at 120 px scroll to 1200 px. Attendances are then loaded
     * for the same range in every case.
     */
    override fun showMarkGroups(cells: List<List<Cell>>, history: Boolean, from: LocalDate?, to: LocalDate?) {
        if (history && cells != null) {
            if (this.requireView().findViewById<JournalExcelPanel>(R.id.mExcelPanel) != null) {
                val excelPanel: JournalExcelPanel = this.requireView().findViewById(R.id.mExcelPanel)
                val lessonNumber = this.presenter.lessonCount
                if (lessonNumber > 0) {
                    excelPanel.scrollHelper.scrollToPosition(excelPanel.contentView, excelPanel.columnWidth * lessonNumber, 0)
                }
            }
        }
        this.presenter.loadAttendances(from, to, history)
    }

    /**
     * Both attendance callbacks redraw the grid after the base class has handled the data.
     */
    override fun showAttendance(attendances: List<AttendanceDTO>) {
        super.showAttendance(attendances)
        this.refreshGrid()
    }

    override fun showAttendanceItem(attendance: AttendanceDTO?) {
        super.showAttendanceItem(attendance)
        this.refreshGrid()
    }

    /**
     * Set to false only by requestLoad and never set back to true here. Once a direction is
     * exhausted, it stays off for this fragment.
     */
    var canLoadMore: Boolean = true
    var canLoadHistory: Boolean = true

    /**
     * historyEnd is the day before the loaded range. fromDate moves back a year before the check,
     * even when the load then stops. Example: fromDate at year begin + 3 months requests from year
     * begin, clamped, to the day before the old fromDate.
     */
    override fun onLoadHistory() {
        Log.d(JournalGridFragment::class.java.simpleName, "onLoadHistory. isLoading $isLoading")
        if (!canLoadHistory || isLoading) return
        val historyEnd = fromDate?.minusDays(1)
        fromDate = fromDate?.minusMonths(12)

        val beginDate = currentYear.dateFormatBeginDate
        if (beginDate != null
            && (
                (historyEnd?.isEqual(beginDate) == true)
                || (historyEnd?.isBefore(beginDate) == true)
            )
        ) {
            this.requestLoad(true)
        } else {
            this.presenter.changeYearId(currentYear.id)
            if (beginDate != null && fromDate!!.isBefore(beginDate)) {
                fromDate = beginDate
            }

            isLoading = true
            this.presenter.loadScheduleItems(fromDate, historyEnd, true, false)
        }
    }

    override fun onLoadMore() {
        Log.d(JournalGridFragment::class.java.simpleName, "onLoadMore. isLoading $isLoading")
        // Mirrors onLoadHistory: futureStart is the day after the range, and toDate is clamped to
        // the year's end date.
        if (!canLoadMore || isLoading) return
        val futureStart = toDate?.plusDays(1)
        toDate = toDate?.plusMonths(12)

        val endDate = this.currentYear.dateFormatEndDate
        if (endDate != null
            && (
                (futureStart?.isEqual(endDate) == true)
                || (futureStart?.isAfter(endDate) == true)
            )
        ) {
            this.requestLoad(false)
        } else {
            this.presenter.changeYearId(currentYear.id)
            if (endDate != null
                    && toDate.let { it != null && it.isAfter(endDate) }
            ) {
                toDate = endDate
            }

            isLoading = true
            this.presenter.loadScheduleItems(futureStart, toDate, false, false)
        }
    }

    /**
     * true stops history loading and false stops future loading. When the future ends with no
     * visible column, a history load is started on the next post, so an empty grid still looks
     * backwards.
     */
    fun requestLoad(direction: Boolean) {
        if (direction) {
            journalGridAdapter.disableHeader()
            canLoadHistory = false
        } else {
            journalGridAdapter.disableFooter()
            canLoadMore = false
            if (this.requireView().findViewById<JournalExcelPanel>(R.id.mExcelPanel).findFirstVisibleColumn() == -1) {
                this.requireView().findViewById<JournalExcelPanel>(R.id.mExcelPanel).post { this.onLoadHistory() }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 331 returns an edited schedule item. The grid is refreshed only when the
        // presenter reports that a cell comment changed.
        // 6705 is the lesson notes opened from the day menu, which return the lesson under their own key.
        if (331 == requestCode || 6705 == requestCode) {
            val extras = data?.extras
            // The lesson is read under either key, so both request codes share the handling below.
            val scheduleItem: ScheduleItemDTO? = (extras?.getSerializable("SCHEDULE_ITEM_EXTRA") ?: extras?.getSerializable("ru.talrilix.school.library.ui.journal.SCHEDULE_ITEM")) as ScheduleItemDTO?
            if (scheduleItem != null) {
                val editCell = this.presenter.updateComment(scheduleItem)
                if (editCell) {
                    this.refreshGrid()
                }
            }
        }
    }
}
