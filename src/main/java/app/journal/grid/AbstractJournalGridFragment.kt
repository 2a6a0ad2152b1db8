/*
 * Runs a journal grid screen. onCreate reads school, class, subject, group, year and schedule item
 * from the arguments, passes them to a Moxy-provided JournalGridViewPresenter and sets a date
 * window around the lesson date, while a second presenter handles mark-entry mode. Homework
 * changes arrive as RxJava streams on the shared HomeworkSelectionState and are forwarded to the
 * grid presenter; all five subscriptions sit in one CompositeDisposable that onDestroy disposes.
 * Opening the control-form dialog needs the forms list from showControlForms and a request from
 * showControlForm, in either order, plus a resumed fragment; showControlFormDialogIfReady opens it
 * only when all three hold.
 */
package app.journal.grid

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import app.auth.session.applyBlueStatusBar
import f.a.a.a.n2.logging.CrashReporter
import app.session.init.AppComponentHolder
import f.a.a.a.dialog.DialogBuilder
import app.fragment.binding.setActionBar
import app.homework.selection.HomeworkSelectionState
import app.journal.grid.cell.model.Cell
import app.journal.grid.view.JournalGridView
import controlform.ui.SetControlFormDialog
import f.a.a.a.b.mark.mode.SetMarkModeDialog
import mark.type.EditMarkMode
import app.journal.mark.view.JournalMarkView
import app.auth.session.setHideKeyboardOnTouch
import app.auth.session.showMessageById
import app.ui.base2.ComponentFragment
import app.ui.text.EditMarkPopup
import org.threeten.bp.LocalDate
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.homework.task.ui.detail.HomeworkTaskActivity
import ru.talrilix.school.library.journal.core.model.AcademicYearDTO
import ru.talrilix.school.library.journal.core.model.AttendanceDTO
import ru.talrilix.school.library.journal.core.model.ClassUnitDTO
import ru.talrilix.school.library.journal.core.model.ControlFormDTO
import ru.talrilix.school.library.journal.core.model.MarkDTO
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO
import ru.talrilix.school.library.journal.core.model.SubjectDTO
import ru.talrilix.school.library.journal.grid.core.presenter.JournalGridViewPresenter
import ru.talrilix.school.library.journal.mark.core.presenter.EditMarkModePresenter
import ru.talrilix.school.library.mvp.models.GroupDTO
import ru.talrilix.school.library.mvp.models.SchoolDTO
import ru.talrilix.school.library.mvp.models.StudentProfileDTO
import java.io.Serializable
import java.util.Locale

/**
 * Subclasses supply setupPresenter, which onActivityCreated calls after onCreate has given the
 * presenter its year, group and other context.
 */
abstract class AbstractJournalGridFragment : ComponentFragment(), JournalGridView,
    JournalMarkView, SetMarkModeDialog.ChangeEditMarkModeListener, SetControlFormDialog.ControlFormSelectionListener {

    /**
     * Created lazily by moxyPresenter from the session component; the !! throws if there is no
     * session component.
     */
    val presenter: JournalGridViewPresenter by moxyPresenter {
        AppComponentHolder.getComponent().getSettingsComponent().sessionComponent!!.getJournalGridViewPresenter()
    }
    protected val markModePresenter: EditMarkModePresenter by moxyPresenter {
        AppComponentHolder.getComponent().getSettingsComponent().sessionComponent!!.getEditMarkModePresenter()
    }

    /**
     * Like group and currentYear, this is lateinit; those two stay unset when their argument is
     * missing, which onCreate checks.
     */
    protected lateinit var homeworkBus: HomeworkSelectionState
    protected var school: SchoolDTO? = null
    protected var classUnit: ClassUnitDTO? = null
    protected var subject: SubjectDTO? = null
    protected lateinit var group: GroupDTO
    protected lateinit var currentYear: AcademicYearDTO
    /**
     * Set by setCurrentMarks and sent to HomeworkTaskActivity as "educationLevel"; it is 0 until
     * then.
     */
    protected var educationLevelId: Int = 0
    protected var scheduleItem: ScheduleItemDTO? = null
    /**
     * fromDate and toDate bound the first schedule load in showStudents; both stay null until
     * onCreate computes them.
     */
    protected var fromDate: LocalDate? = null
    protected var toDate: LocalDate? = null
    /**
     * Set by showControlForm and cleared once the dialog is shown, so each request opens at most
     * one dialog.
     */
    protected var controlFormSelectionPending = false
    protected var selectedControlForm: ControlFormDTO? = null

    protected var controlForms: List<ControlFormDTO> = ArrayList()
    private var homeworkEvents: io.reactivex.disposables.Disposable? = null
    /**
     * Starts false and becomes true in showControlForms; onModeChanged hands it to the mode
     * presenter so that presenter can tell whether forms have loaded.
     */
    private val controlFormLoadSubject: io.reactivex.subjects.BehaviorSubject<Boolean> = io.reactivex.subjects.BehaviorSubject.createDefault(false)

    protected abstract fun setupPresenter()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)
        setupPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injectDependencies()
        // Every key is optional; a missing key leaves the matching nullable field null.
        arguments?.run {
            school = getSerializable("school") as SchoolDTO?
            classUnit = getSerializable("class") as ClassUnitDTO?
            subject = getSerializable("subject") as SubjectDTO?
            (getSerializable("group") as GroupDTO?)?.let { group = it }
            (getSerializable("current_year") as AcademicYearDTO?)?.let { currentYear = it }
            scheduleItem = getSerializable("selected_schedule_id") as ScheduleItemDTO?
        }
        // Without a year or group, the screen shows a message, finishes the activity and returns
        // before the presenter is configured or homework is subscribed.
        if (!::currentYear.isInitialized) {
            context?.showMessageById(R.string.journal_no_current_year)
            activity?.finish()
            return
        }
        if (!::group.isInitialized) {
            context?.showMessageById(R.string.journal_no_lessons_in_this_group)
            activity?.finish()
            return
        }
        presenter.yearId = currentYear.id
        presenter.group = group
        // The group goes both to the presenter and to its journalViewModel.
        presenter.journalViewModel.group = group
        presenter.school = school
        presenter.classUnit = classUnit
        presenter.subject = subject
        presenter.scheduleItem = scheduleItem
        // The handlers call presenter methods, so they are subscribed only after the presenter has
        // its context.
        homeworkEvents = subscribeHomeworkEvents()

        // When no schedule item was passed, the window is centred on the value from LocalDate.now()
        // instead.
        val date = scheduleItem?.dateFormatDate ?: LocalDate.now()
        // For a lesson on the 10th of a month, fromDate is the 10th of that month one year earlier
        // and toDate is 84 days after the lesson.
        fromDate = date.minusMonths(12L)
        toDate = date.plusWeeks(12L)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHideKeyboardOnTouch(view)
        // The mode presenter is attached here by hand and released in onDestroy.
        markModePresenter.attachView(this)

        // The title is set only when the group has a subject name; otherwise the toolbar keeps its
        // existing title.
        group.subjectName?.let { subjectName: String ->
            requireView().findViewById<Toolbar>(R.id.toolbar).title = subjectName
        }
        // With displayHomeAsUp, pressing the up arrow arrives in onOptionsItemSelected as
        // android.R.id.home.
        setActionBar(requireView().findViewById<Toolbar>(R.id.toolbar), displayHomeAsUp = true)
        activity?.applyBlueStatusBar()
    }

    override fun onResume() {
        super.onResume()
        // Shows a control-form dialog that was requested while the fragment was not resumed.
        showControlFormDialogIfReady()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The two custom items consume the event; home triggers a back press and then still falls
        // through to super.
        when (item.itemId) {
            android.R.id.home -> {
                activity?.onBackPressed()
            }
            R.id.action_set_mark_mode -> {
                markModePresenter.openModeDialog()
                return true
            }
            R.id.action_calendar -> {
                presenter.showMelbeVo()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A homework saved in HomeworkTaskActivity (started for 6703) goes to the journal's lessons and the open homework list.
        if (requestCode == 6703 && resultCode == android.app.Activity.RESULT_OK) {
            (data?.getSerializableExtra("HOMEWORK_TAG") as? ru.talrilix.school.library.homework.core.model.HomeworkDTO)?.let { homeworkBus.selectedHomework.onNext(it) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        markModePresenter.onDestroy()
        // Disposing stops homework events from reaching the presenter after the fragment is gone.
        homeworkEvents?.dispose()
    }

    /**
     * subscribeHomeworkEvents in onCreate reads homeworkBus, so an override that skips super
     * leaves it unset.
     */
    open fun injectDependencies() {
        // injectDependencies runs first in onCreate, so homeworkBus is set before any use.
        homeworkBus = AppComponentHolder.getSessionComponent().getHomeworkSelectionState()
    }

    override fun setCurrentMarks(educationLevelId: Int) {
        this.educationLevelId = educationLevelId
    }

    /**
     * Does nothing while the fragment has no context.
     */
    fun showNoLessonsSnackbar() {
        context?.let {
            DialogOwnerHolder(this).invoke(DialogBuilder(it))
        }
    }

    override fun showRefreshing() {
        context?.showMessageById(R.string.journal_final_marks_not_available)
    }

    /**
     * Records the forms, marks them loaded, then retries the dialog in case a selection request
     * came first.
     */
    override fun showControlForms(controlForms: List<ControlFormDTO>) {
        this.controlForms = controlForms
        controlFormLoadSubject.onNext(true)
        showControlFormDialogIfReady()
    }

    /**
     * Records the request and the preselected form; the dialog opens now, or later when forms
     * arrive or the fragment resumes.
     */
    override fun showControlForm(selectedForm: ControlFormDTO) {
        controlFormSelectionPending = true
        selectedControlForm = selectedForm
        showControlFormDialogIfReady()
    }

    override fun showControlFormMenu(controlForm: ControlFormDTO, anchor: View) {
        // The popup is placed at the anchor's on-screen top-left, aligned with TOP or START. It is
        // then resized to its own contentWidth and contentHeight.
        EditMarkPopup(requireContext(),
            controlForm,  markModePresenter).apply {
            val anchorLocation = IntArray(2)
            // getLocationOnScreen fills the array with the anchor's x and y.
            anchor.getLocationOnScreen(anchorLocation)
            showAtLocation(anchor, Gravity.TOP or Gravity.START, anchorLocation[0], anchorLocation[1])
            update(contentWidth, contentHeight)
        }
    }

    override fun showSpecialMarks(mode: EditMarkMode) {
        // Skipped once state is saved, because showing a DialogFragment after onSaveInstanceState
        // throws IllegalStateException; the current mode is passed under "MODE".
        if (!childFragmentManager.isStateSaved()) {
            val dialog = SetMarkModeDialog().apply {
                arguments = Bundle().apply { putSerializable("MODE", mode) }
            }
            dialog.show(childFragmentManager, "ModeSelection")
        }
    }

    override fun onControlFormSelected(controlForm: ControlFormDTO?) {
        // A non-null form switches entry to FAST mode before the form is stored; null clears the
        // form and leaves the mode unchanged.
        if (controlForm != null) {
            markModePresenter.mode = EditMarkMode.FAST
        }
        markModePresenter.controlForm = controlForm
    }

    override fun showMarkGroups(cells: List<List<Cell>>, history: Boolean, from: LocalDate?, to: LocalDate?) {
    }

    override fun showMarks(marks: List<MarkDTO>, from: LocalDate?, to: LocalDate?) {
    }

    override fun showMarkDetails(marks: List<MarkDTO>, cellToUpdate: Cell?) {
    }

    override fun showMark(mark: MarkDTO) {
        presenter.appendMark(mark)
    }

    override fun showMark2(mark: MarkDTO?) {
    }

    override fun showAttendanceMarks(attendance: AttendanceDTO?, marks2Send: List<MarkDTO>?, cellToUpdate: Cell) {
    }

    override fun showAttendance(attendances: List<AttendanceDTO>, history: Boolean, from: LocalDate?, to: LocalDate?) {
    }

    /**
     * This overload deletes the given attendances; the four-argument overload does nothing here.
     */
    override fun showAttendance(attendances: List<AttendanceDTO>) {
        presenter.deleteAttendances(attendances)
    }

    override fun showAttendanceItem(attendance: AttendanceDTO?) {
        presenter.toggleAttendance(attendance)
    }

    /**
     * The list itself is not used; its arrival starts the first schedule load over
     * fromDate..toDate.
     */
    override fun showStudents(students: List<StudentProfileDTO>) {
        presenter.loadScheduleItems(fromDate, toDate, false, isFirst = true)
    }

    protected fun invalidateMenu() {
        activity?.invalidateOptionsMenu()
    }

    /** The grid interactor's own load and refresh signals show and hide the same progress. */
    override fun showLoading4() {
        showLoading()
    }

    override fun hideLoading4() {
        hideLoading()
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun onModeChanged(mode: EditMarkMode) {
        markModePresenter.onModeChanged(mode, controlFormLoadSubject)
    }

    /**
     * One CompositeDisposable lets onDestroy release all five subscriptions in a single call.
     */
    protected fun subscribeHomeworkEvents(): io.reactivex.disposables.CompositeDisposable {
        // Each (schedule item, homework) pair opens HomeworkTaskActivity to edit that homework;
        // the saved result comes back through onActivityResult.
        val editHomeworkSubscription = homeworkBus.scheduleHomeworkPairs.subscribe { (scheduleItemObtained, homework) ->
            val datePreparedFor = scheduleItemObtained.dottedFormatDate
            // Date of the schedule entry preceding the edited one, formatted as dd.MM.yyyy
            val dateAssignedOn = presenter.getPreviousScheduleDate(scheduleItemObtained)
            // Read once into a local, because the fragment's context is null when it is not
            // attached.
            val context = context
            if (context != null) {
                val intent = Intent(context, HomeworkTaskActivity::class.java)
                intent.putExtras(
                    bundleOf(
                        "HOMEWORK_TAG" to homework,
                        "DATE_ASSIGNED_ON" to dateAssignedOn,
                        "DATE_PREPARED_FOR" to datePreparedFor,
                        "students" to presenter.students as Serializable,
                        "group" to group,
                        "educationLevel" to educationLevelId
                    )
                )
                // The request code must match the 6703 check in onActivityResult, or the saved
                // homework is not handled.
                @Suppress("DEPRECATION")
                startActivityForResult(intent, 6703)
            } else {
                // With no context nothing is opened; the report records isAdded, isDetached, the
                // SDK level and os.arch under the "JOURNAL" tag.
                CrashReporter.reportMessage(
                    String.format(
                        Locale.getDefault(),
                        "\u041f\u043e \u043a\u0430\u043a\u043e\u0439-\u0442\u043e \u043f\u0440\u0438\u0447\u0438\u043d\u0435 \u043a\u043e\u043d\u0442\u0435\u043a\u0441\u0442 AbstractJournalGridFragment \u0440\u0430\u0432\u0435\u043d null.\u0421\u043e\u0441\u0442\u043e\u044f\u043d\u0438\u0435 \u0444\u0440\u0430\u0433\u043c\u0435\u043d\u0442\u0430: isAdded - %b, isDetached - %b\n\u0412\u0435\u0440\u0441\u0438\u044f API: %d\n\u0410\u0440\u0445\u0438\u0442\u0435\u043a\u0442\u0443\u0440\u0430 CPU: %s",
                        isAdded,
                        isDetached,
                        Build.VERSION.SDK_INT,
                        System.getProperty("os.arch")
                    ), "JOURNAL")
            }
        }
        // A list of removed homework ids goes to the presenter unchanged.
        val removedHomeworksSubscription = homeworkBus.selectedIds.subscribe { ids ->
            presenter.onRemovedHomeworks(ids)
        }
        // Each received pair removes one homework entry through the presenter.
        val removedHomeworkEntrySubscription = homeworkBus.idPairs.subscribe { pair ->
            presenter.removeHomeworkEntry(pair)
        }
        // Pairs with a null first value, or null pairs, are ignored; otherwise only the first
        // element reaches addHomework.
        val addedHomeworkSubscription = homeworkBus.homeworkCounts.subscribe { homeworkIntegerPair ->
            if (homeworkIntegerPair?.first != null) {
                presenter.addHomework(homeworkIntegerPair.first)
            }
        }
        // onActivityResult also pushes to this stream, so a homework saved in HomeworkTaskActivity
        // reaches updateHomework here.
        val changedHomeworkSubscription = homeworkBus.selectedHomework.subscribe { homework ->
            presenter.updateHomework(homework)
        }
        return io.reactivex.disposables.CompositeDisposable(
            editHomeworkSubscription,
            removedHomeworksSubscription,
            addedHomeworkSubscription,
            changedHomeworkSubscription,
            removedHomeworkEntrySubscription
        )
    }

    protected fun showControlFormDialogIfReady() {
        // All three must hold: resumed, a request is pending, and forms are loaded. Missing any
        // one defers the dialog to the next call from onResume, showControlForms or
        // showControlForm.
        if (isResumed && controlFormSelectionPending && controlForms.isNotEmpty()) {
            SetControlFormDialog().apply {
                controlForms = this@AbstractJournalGridFragment.controlForms
                selectedForm = selectedControlForm
            }.show(childFragmentManager, "ControlFormSelection")
            // Only the pending flag is cleared; controlForms and selectedControlForm stay for the
            // next request.
            controlFormSelectionPending = false
        }
    }
}
