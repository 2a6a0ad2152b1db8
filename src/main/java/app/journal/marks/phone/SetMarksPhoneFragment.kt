/*
 * Edits the marks and absence of one journal cell (one student in one scheduled lesson) on a phone
 * screen. Each mark is a SetMarkFragment page in a ViewPager, and the tabs are shown only when
 * there is more than one page. onCreate takes the cell from the arguments, and onViewCreated
 * builds the pages and a JournalEntries copy of the cell's marks and attendance. Saving goes
 * through the presenter: attendance is saved or deleted first and the marks follow from its
 * callback. The callbacks update marksResult, which finishWithResult hands back to the activity
 * under RESULT_KEY, while hasChanges decides whether leaving asks for confirmation.
 */
package app.journal.marks.phone

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import app.attestation.model.JournalEntries
import app.auth.session.areIntegersEqual
import app.auth.session.visibleBy
import app.session.init.AppComponentHolder
import f.a.a.a.dialog.CancelListenerWrapper
import f.a.a.a.dialog.DialogBuilder
import f.a.a.a.dialog.ShowTextAction
import app.journal.grid.cell.model.Cell
import app.journal.grid.module.SetMarksScreenParams
import app.journal.mark.view.MarkListView
import app.ui.base2.ComponentFragment
import app.ui.component.ComponentAccessor
import app.ui.pager.StatePagerAdapter
import app.auth.session.showMessageRes
import com.google.android.material.tabs.TabLayout
import melbevo.view.ErrorView
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.journal.core.model.AttendanceDTO
import ru.talrilix.school.library.journal.core.model.MarkDTO
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO
import ru.talrilix.school.library.journal.mark.core.presenter.JournalSetMarksPhonePresenter
import unnamed.DialogChoiceAction
import unnamed.MarksDialogCallback

/**
 * Набор/редактирование оценок, входное значение null - создание новой
 * оценки
 */
class SetMarksPhoneFragment : ComponentFragment(), MarkListView, ComponentAccessor, ErrorView {
    /**
     * Created by the moxyPresenter delegate from the app component; every save and delete request
     * below goes through it.
     */
    val presenter: JournalSetMarksPhonePresenter by moxyPresenter { AppComponentHolder.getComponent().getJournalSetMarksPhonePresenter() }
    /**
     * Assigned in onCreate only when the arguments hold params whose cell has a student profile;
     * otherwise it stays unset and the activity is finished.
     */
    lateinit var params: SetMarksScreenParams
    /**
     * The edited cell: its schedule item, student profile, marks and attendance fill the labels,
     * the pages and the DTO fields sent on save.
     */
    lateinit var cell: Cell
    /**
     * Set to true by the checkbox, the add button, mark input (showError3) and a cancelled
     * unsaved-changes dialog; isAvailable reads it before leaving.
     */
    var hasChanges = false
    /**
     * Created in onViewCreated with one SetMarkFragment per page, so methods that use it must run
     * after the view exists.
     */
    lateinit var pagerAdapter: StatePagerAdapter
    /**
     * Copy of the cell's marks and attendance that the server callbacks keep current; it survives
     * recreation under RESULT_KEY and is returned by finishWithResult.
     */
    var marksResult: JournalEntries? = null

    /**
     * Collects the absence from the checkbox and a mark from every page, then makes exactly one
     * presenter call: deleteAttendance, saveAttendanceAndMarks or saveMarks. When attendance
     * changes, the marks travel with that call and are sent from its callback.
     */
    fun saveMarksAndAttendance() {
        //check subject and date in future
        if (cell.scheduleItem.dateFormatDateTime.toLocalDate().isAfter(
                org.threeten.bp.LocalDateTime.now().toLocalDate()
            )
        ) {
            // Only dates are compared, so a lesson later today still passes; a lesson tomorrow is
            // refused before anything is collected.
            val entryDay: String = getString(R.string.cannot_set_attendance_and_marks_for_future)
            showError(entryDay)
            return
        }
        //attendance
        var attendance: AttendanceDTO? = null
        // Checked means absent: an AttendanceDTO is built for the cell's lesson, subject and
        // student. Unchecked leaves attendance null, which is treated as present.
        val attendanceCheckBox: CheckBox = requireView().findViewById(R.id.cbAbsent)
        if (attendanceCheckBox.isChecked()) {
            attendance = AttendanceDTO()
            attendance.absenceReasonId = 2L
            attendance.subjectId = cell.scheduleItem.subjectId
            attendance.studentProfileId = cell.studentProfile?.id
            attendance.scheduleLessonId = cell.scheduleItem.id
        }


        //pull marks
        var marks2Send: ArrayList<MarkDTO>? = ArrayList()
        // Pages are read in order. The first page whose fragment is not a SetMarkFragment, or
        // whose collectMark returns null, turns the whole list into null, so one unfilled page
        // cancels sending any marks.
        for (i in 0 until pagerAdapter.getCount()) {
            val fragment: SetMarkFragment? =
                pagerAdapter.createFragment(i) as? SetMarkFragment
            val mark: MarkDTO? = fragment?.collectMark()
            // A zero lesson id or student id counts as unset and is filled from the cell; for
            // example, a new mark with scheduleLessonId 0 gets cell.scheduleItem.id.
            if (mark != null) {
                //fix mark fields
                if (mark.scheduleLessonId == 0L)
                    mark.scheduleLessonId = cell.scheduleItem.id
                if (mark.studentProfileId == 0) {
                    // A cell without a student profile leaves the id at 0.
                    mark.studentProfileId = cell.studentProfile?.id ?: 0
                }
                marks2Send!!.add(mark)
            } else {
                //stub or package error - stop iterating
                marks2Send = null
                break
            }
        }

        //check for presence
        val cellAttendance: AttendanceDTO? = marksResult.let { if (it != null) it.attendance else cell.attendance }
        // Attendance is sent or deleted only when its presence differs from the one last stored
        // in the result; if the absent box and the stored attendance agree, this block is skipped and only
        // the marks are saved.
        if (attendance == null && cellAttendance != null || attendance != null && cellAttendance == null) {
            // Here attendance is null, so cellAttendance is non-null. The marks, possibly null, go
            // along with the delete so that onAttendanceRemoved can send them afterwards.
            if (attendance == null) { //was present or missed - delete attendance
                if (cellAttendance != null) presenter.deleteAttendance(cellAttendance, marks2Send)
                return
            }
            // Newly absent: the attendance and the marks are handed over together, and
            // onAttendanceSent sends the marks next.
            presenter.saveAttendanceAndMarks(attendance, marks2Send)
            return
        }
        // Reached only when the absence is unchanged. Example: checkbox untouched and three pages
        // with one unfilled gives null, so the enter_mark message is shown and nothing is sent.
        if (marks2Send == null || marks2Send.size < 1) { //package error or no marks
            showMessageRes(context, R.string.enter_mark)
            return
        }
        presenter.saveMarks(marks2Send)
    }

    /**
     * Moves the stored attendance into result.attendances and clears result.attendance, so the
     * returned result shows the student as present. With no marks to send it finishes at once;
     * otherwise saveMarks runs and onMarksSent finishes.
     */
    @Override
    override fun onAttendanceRemoved(attendance: AttendanceDTO?, marks2Send: List<MarkDTO>?) {
        //attendance delete hack
        val result: JournalEntries? = marksResult
        if (result != null) {
            val previousAttendance: AttendanceDTO? = result.attendance
            if (previousAttendance != null) {
                result.attendances.add(previousAttendance)
                result.attendance = null
            }
        }
        if (marks2Send == null || marks2Send.isEmpty()) {
            showMessageRes(context, R.string.successfully)
            finishWithResult()
        } else presenter.saveMarks(marks2Send)
    }

    /**
     * The attendance returned by the server becomes result.attendance. A previous one with a
     * different id is moved to attendances; one with the same id is only overwritten, so it is
     * never listed twice. A null attendance or result leaves the result untouched.
     */
    @Override
    override fun onAttendanceSent(attendance: AttendanceDTO?, marks2Send: List<MarkDTO>?) {
        //process result from server
        val result: JournalEntries? = marksResult
        if (attendance != null && result != null) {
            //attendance replace hack
            val previousAttendance: AttendanceDTO? = result.attendance
            if (previousAttendance != null) {
                if (previousAttendance.id != attendance.id) //not replace with same attendance
                    result.attendances.add(result.attendance)
            }
            result.attendance = attendance
        }
        // A null or empty mark list ends the screen here; otherwise onMarksSent ends it after the
        // marks are saved.
        if (marks2Send == null || marks2Send.isEmpty()) {
            showMessageRes(context, R.string.successfully)
            finishWithResult()
            return
        }
        presenter.saveMarks(marks2Send)
    }

    /**
     * Shows the message in a dialog built on the host activity; when the fragment has no activity,
     * nothing is shown.
     */
    @Override
    override fun showError(message: String) {
        val parent: FragmentActivity? = getActivity()
        val action: (DialogBuilder) -> Unit = ShowTextAction(message)
        if (parent != null) {
            action.invoke(DialogBuilder(parent))
        }
    }

    /**
     * Hides the add button while the request runs.
     */
    @Override
    override fun showLoading() {
        val progress: ViewGroup = requireView().findViewById(R.id.flProgress)
        progress.setVisibility(View.VISIBLE)
        val fab: View = requireView().findViewById(R.id.fabAddMark)
        fab.setVisibility(View.GONE)
    }

    /**
     * Makes the add button visible without applying the rule in updateAddButton.
     */
    @Override
    override fun hideLoading() {
        val progress: ViewGroup = requireView().findViewById(R.id.flProgress)
        progress.setVisibility(View.GONE)
        val fab: View = requireView().findViewById(R.id.fabAddMark)
        fab.setVisibility(View.VISIBLE)
    }

    /**
     * Returns true on every path. With unsaved changes and at least one page, it shows the save /
     * continue dialog and leaves the screen open; otherwise it finishes with the current result at
     * once.
     */
    @Override
    override fun isAvailable(): Boolean {
        if (hasChanges && pagerAdapter.getCount() != 0) {
            val parent: FragmentActivity? = getActivity()
            val action: (DialogBuilder) -> Unit = { dialog ->
                dialog.setButton(R.string.save) { d, which -> DialogChoiceAction(0, MarksDialogCallback(this)).invoke(d, which) }
                dialog.setNeutralButtonWithListener(R.string.btn_continue) { d, which -> DialogChoiceAction(1, MarksDialogCallback(this)).invoke(d, which) }
                val cancelAction = DialogDismissLambda(this)
                dialog.builder.setOnCancelListener(CancelListenerWrapper(cancelAction))
                dialog.setCancelable(true)
                dialog.showWithMessageRes(R.string.msg_changes_not_saved)
            }
            if (parent != null) {
                action.invoke(DialogBuilder(parent))
            }
            return true
        }
        finishWithResult()
        return true
    }

    /**
     * Gets the current mark text. A non-empty value enables save and delete; an empty one disables
     * save but leaves delete as it was. Either way the add button is re-evaluated and the screen
     * counts as changed.
     */
    @Override
    override fun showError3(markValue: String?) {
        val isValidValue: Boolean = markValue != null && !markValue.isEmpty()
        val saveButton: View = requireView().findViewById(R.id.tvSaveMark)
        saveButton.setEnabled(isValidValue)
        if (isValidValue) {
            val deleteButton: View = requireView().findViewById(R.id.tvDeleteMark)
            deleteButton.setEnabled(isValidValue)
        }
        updateAddButton(isValidValue)
        hasChanges = true
    }

    /**
     * The server's list replaces result.marks, and every previous mark whose id is missing from it
     * moves to extraMarks. Example: previous ids 1 and 2, returned ids 1 and 3, so mark 2 goes to
     * extraMarks and marks becomes 1, 3.
     */
    @Override
    override fun onMarksSent(marks: List<MarkDTO>) {
        showMessageRes(context, R.string.successfully)
        val result: JournalEntries? = marksResult
        if (result != null) {
            // previousMarks is the same list object as result.marks, so the removed marks must be
            // found before the list is cleared below.
            val marksToRemove: MutableList<MarkDTO> = ArrayList()
            val previousMarks: List<MarkDTO> = result.marks
            for (previousMark in previousMarks) {
                var deleted = true
                for (currentMark in marks) if (areIntegersEqual(
                        currentMark.id,
                        previousMark.id
                    )
                ) {
                    deleted = false
                    break
                }
                if (deleted) {
                    marksToRemove.add(previousMark)
                }
            }
            result.extraMarks.addAll(marksToRemove)
            result.marks.clear()
            result.marks.addAll(marks)
        }
        finishWithResult()
    }

    /**
     * Looks up the stored mark with the same id, the last match winning, so that remove gets the
     * object held in the list. If none matches, the passed mark itself is removed and added to
     * extraMarks.
     */
    @Override
    override fun onMarkDeleted(mark: MarkDTO) {
        showMessageRes(context, R.string.successfully)
        val result: JournalEntries? = marksResult
        if (result != null) {
            var markToRemove: MarkDTO = mark
            val previousMarks: List<MarkDTO> = result.marks
            for (previousMark in previousMarks) {
                if (areIntegersEqual(previousMark.id, mark.id)) markToRemove = previousMark
            }
            result.marks.remove(markToRemove)
            result.extraMarks.add(markToRemove)
        }
        val viewPager: ViewPager = requireView().findViewById(R.id.viewPager)
        // Removes the page shown now, not a page found by the deleted mark's id.
        pagerAdapter.removeFragment(viewPager, getCurrentMarkFragment())
        // One page or fewer hides the tabs; zero pages also disables delete and save.
        if (pagerAdapter.getCount() <= 1) {
            val tabs: TabLayout = requireView().findViewById(R.id.tabIndicator)
            tabs.setVisibility(View.GONE)
        }
        if (pagerAdapter.getCount() == 0) {
            val deleteButton: View = requireView().findViewById(R.id.tvDeleteMark)
            deleteButton.setEnabled(false)
            val saveButton: View = requireView().findViewById(R.id.tvSaveMark)
            saveButton.setEnabled(false)
        }
        updateAddButton(false)
    }

    /**
     * The unsaved-changes dialog was cancelled: the marks stay on screen, unsaved, for further
     * editing.
     */
    fun onDialogAction() {
        hasChanges = true
    }

    /**
     * The add button shows when there are no pages, when the caller says the current mark is
     * filled, or when the current page already yields a mark. After a blank page is added,
     * updateAddButton(false) hides it unless that page's collectMark returns a mark.
     */
    fun updateAddButton(isFilledMark: Boolean) {
        val itemsCount: Int = pagerAdapter.getCount()
        val fragment: SetMarkFragment? = getCurrentMarkFragment()
        val item: MarkDTO? = if (fragment != null) fragment.collectMark() else null
        val shouldShowAdd = itemsCount == 0 || isFilledMark || item != null
        val fab: View = requireView().findViewById(R.id.fabAddMark)
        fab.visibleBy(shouldShowAdd)
    }

    /**
     * The activity is finished even when there is no result to set.
     */
    fun finishWithResult() {
        if (marksResult != null) {
            val activity: Activity? = getActivity()
            activity?.setResult(Activity.RESULT_OK, Intent().putExtra("RESULT_KEY", marksResult))
        }
        val activity: Activity? = getActivity()
        activity?.finish()
    }

    /**
     * Without params or a student profile in the cell, it shows an error and finishes the
     * activity, and params and cell stay unset.
     */
    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screenParams: SetMarksScreenParams? =
            getArguments()?.getParcelable<SetMarksScreenParams>("PARAMS_KEY") as? SetMarksScreenParams
        val screenCell: Cell? =
            if (screenParams != null) screenParams.cell else null
        if (screenParams != null && screenCell?.studentProfile != null) {
            params = screenParams
            cell = screenCell
            return
        }
        showMessageRes(context, R.string.error)
        val activity: Activity? = getActivity()
        activity?.finish()
    }

    @Override
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_set_marks_phone, container, false)
    }

    /**
     * The saved result is read back in onViewCreated, so updates made by the callbacks survive
     * recreation.
     */
    @Override
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (marksResult != null) outState.putParcelable("RESULT_KEY", marksResult)
    }

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //pager padding and page margin
        val viewPager: ViewPager = requireView().findViewById(R.id.viewPager)
        // With this limit, every page on either side of the current one stays created instead of
        // being destroyed when scrolled away.
        viewPager.setOffscreenPageLimit(Integer.MAX_VALUE / 3)
        run {
            val viewPager2: ViewPager = requireView().findViewById(R.id.viewPager)
            viewPager2.setClipToPadding(false)
        }
        val pagerPageSize: Int =
            getResources().getDimensionPixelSize(R.dimen.view_pager_padding_wide_phone)
        val pagerBottomSize: Int =
            getResources().getDimensionPixelSize(R.dimen.view_pager_padding_bottom)
        val pagerTopSize: Int =
            getResources().getDimensionPixelSize(R.dimen.view_pager_padding_top_phone)
        val pagerMargin: Int =
            getResources().getDimensionPixelSize(R.dimen.view_pager_page_margin_phone)
        val viewPager3: ViewPager = requireView().findViewById(R.id.viewPager)
        // Side padding together with clipToPadding false lets the neighbouring pages show at the
        // edges of the current one.
        viewPager3.setPadding(pagerPageSize, pagerTopSize, pagerPageSize, pagerBottomSize)
        run {
            val viewPager: ViewPager = requireView().findViewById(R.id.viewPager)
            viewPager.pageMargin = pagerMargin
        }

        //init labels
        val studentNameLabel: TextView = requireView().findViewById(R.id.tvStudentName)
        // An empty name is shown when there is no student profile or short name.
        studentNameLabel.setText(cell.studentProfile?.shortName ?: "")
        val labelText: String
        val scheduleItem: ScheduleItemDTO = cell.scheduleItem
        // The subject-and-date label is set only when both the date and the subject name exist;
        // otherwise it is empty.
        labelText =
            if (scheduleItem.date != null && scheduleItem.subjectName != null
            ) AppComponentHolder.resources().getString(
                R.string.journal_subject_and_date,
                scheduleItem.subjectName,
                scheduleItem.dottedShortFormatDate
            ) else ""
        val subjectReasonLabel: TextView = requireView().findViewById(R.id.tvSubjectAndDate)
        subjectReasonLabel.setText(labelText)

        //init checkbox, jobs, collect data
        val absentCheckbox: CheckBox = requireView().findViewById(R.id.cbAbsent)
        // The checkbox starts checked when the cell already has attendance; saveMarksAndAttendance
        // compares against the attendance last stored in the result.
        absentCheckbox.setChecked(cell.attendance != null)
        val mStatusCheckbox: CheckBox = requireView().findViewById(R.id.cbAbsent)
        // Any toggle, even back to the original state, counts as a change and enables save.
        mStatusCheckbox.setOnCheckedChangeListener { _, _ ->
            hasChanges = true
            val saveButton: View = requireView().findViewById(R.id.tvSaveMark)
            saveButton.setEnabled(true)
        }
        val addButton: View = requireView().findViewById(R.id.fabAddMark)
        // Appends a blank page, scrolls to it and shows the tabs once there are two or more pages.
        addButton.setOnClickListener {
            hasChanges = true
            pagerAdapter.addFragment(SetMarkFragment.newInstance(null, params))
            pagerAdapter.refreshData()
            val viewPager: ViewPager = requireView().findViewById(R.id.viewPager)
            viewPager.setCurrentItem(pagerAdapter.getCount() - 1, true)
            if (pagerAdapter.getCount() > 1) {
                val tabs: TabLayout = requireView().findViewById(R.id.tabIndicator)
                tabs.setVisibility(View.VISIBLE)
            } else {
                val tabs: TabLayout = requireView().findViewById(R.id.tabIndicator)
                tabs.setVisibility(View.GONE)
            }
            updateAddButton(false)
        }

        //delete event
        val deleteButton: TextView = requireView().findViewById(R.id.tvDeleteMark)
        // With no current page it shows an error; otherwise the confirmation dialog's delete
        // button is handled by DeleteMarkClickListener.
        deleteButton.setOnClickListener {
            val fragment: SetMarkFragment? = getCurrentMarkFragment()
            if (fragment == null) {
                val message: String = getString(R.string.journal_mark_empty)
                showError(message)
                return@setOnClickListener
            }
            val parent: FragmentActivity? = getActivity()
            val action: (DialogBuilder) -> Unit = { dialog ->
                dialog.setNeutralButton(R.string.cancel_upper)
                dialog.setButton(R.string.delete_upper, DeleteMarkClickListener(this))
                dialog.showWithMessageRes(R.string.are_you_sure_to_remove)
            }
            if (parent != null) {
                action.invoke(DialogBuilder(parent))
            }
        }

        //save event
        val buttonSave: View = requireView().findViewById(R.id.tvSaveMark)
        buttonSave.setOnClickListener { saveMarksAndAttendance() }

        //delete button state
        val deleteMarkButton: View = requireView().findViewById(R.id.tvDeleteMark)
        // Delete starts enabled only when the cell already has marks.
        deleteMarkButton.setEnabled(!cell.marks.isEmpty())

        //check result object
        if (savedInstanceState != null) marksResult =
            savedInstanceState.getParcelable("RESULT_KEY") else if (marksResult == null) {
            //push initial values
            val result = JournalEntries()
            // On first creation the result starts as a copy of the cell's attendance and marks.
            // After recreation it comes from the saved state instead, and an existing result is
            // kept when the view is rebuilt without saved state.
            result.attendance = cell.attendance
            result.marks.addAll(cell.marks)
            marksResult = result
        }
        val cellMarks: List<MarkDTO>? = cell.marks
        // Pages come from cell.marks, one per mark, or a single blank page when the cell has none;
        // marksResult is not used to build them.
        pagerAdapter = StatePagerAdapter(childFragmentManager, null)
        if (!cellMarks.isNullOrEmpty()) for (mark in cellMarks) pagerAdapter.addFragment(
            SetMarkFragment.newInstance(
                mark, params
            )
        ) else pagerAdapter.addFragment(SetMarkFragment.newInstance(null, params))

        //attach adapter
        val viewPager4: ViewPager = requireView().findViewById(R.id.viewPager)
        viewPager4.setAdapter(pagerAdapter)
        val tabs: TabLayout = requireView().findViewById(R.id.tabIndicator)
        // The tabs follow the pager pages; this method makes them visible only when there is more
        // than one page.
        tabs.setupWithViewPager(
            requireView().findViewById<ViewPager>(R.id.viewPager)
        )

        //init tabs
        if (pagerAdapter.getCount() > 1) {
            val tabs: TabLayout = requireView().findViewById(R.id.tabIndicator)
            tabs.setVisibility(View.VISIBLE)
        }
        // The cell's existing marks count as a filled mark for the first state of the add button.
        updateAddButton(!cellMarks.isNullOrEmpty())
    }

    /**
     * Returns null when the attached adapter has no pages. Otherwise it returns the fragment at
     * the current index, or null when that fragment is not a SetMarkFragment.
     */
    fun getCurrentMarkFragment(): SetMarkFragment? {
        val viewPager: ViewPager = requireView().findViewById(R.id.viewPager)
        val adapter = viewPager.getAdapter()
        return if (adapter != null && adapter.getCount() == 0
        ) null else pagerAdapter.createFragment(viewPager.getCurrentItem()) as? SetMarkFragment
    }

    companion object {
        /** Saves the marks and the absence as the save button does; the unsaved-changes dialog calls it. */
        @JvmStatic
        fun saveMarks(fragment: SetMarksPhoneFragment) = fragment.saveMarksAndAttendance()

        /** The screen for the cell of the params, read back under PARAMS_KEY. */
        fun newInstance(params: SetMarksScreenParams): SetMarksPhoneFragment = SetMarksPhoneFragment().apply {
            arguments = Bundle().apply { putParcelable("PARAMS_KEY", params) }
        }
    }
}
