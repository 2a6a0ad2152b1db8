package app.homework.dialog.callbacks

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.homework.deadline.dialog.HomeworkDeadlineDialogFragment
import app.homework.dialog.HomeworkEntryFragment
import app.homework.entry.params.ModelEntryParam
import app.homework.view2.HomeworkView
import app.lesson.modal.EventDispatcher
import app.session.init.AppComponentHolder
import app.ui.base2.ComponentFragment
import app.ui.pager.StatePagerAdapter
import f.a.a.a.dialog.DialogBuilder
import f.a.a.a.dialog.ShowTextAction
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.homework.core.model.HomeworkDTO
import ru.talrilix.school.library.homework.core.model.HomeworkEntryDTO
import ru.talrilix.school.library.mvp.models.GroupDTO
import ru.talrilix.school.library.mvp.models.StudentProfileDTO

/**
 * A homework of one group for one lesson day, edited as a pager of entries (tasks); each pupil of
 * the group belongs to at most one entry. The screen is opened with the extras HOMEWORK_TAG (the
 * homework to edit, none for a new one), DATE_ASSIGNED_ON, DATE_PREPARED_FOR, students, group and
 * educationLevel; a saved homework goes back to the caller as the HOMEWORK_TAG result.
 */
abstract class BaseHomeworkTaskFragment : ComponentFragment(), HomeworkView {

    val presenter by moxyPresenter {
        AppComponentHolder.getComponent().getSettingsComponent().sessionComponent!!.getHomeworkTaskPresenter()
    }

    @JvmField
    var homework: HomeworkDTO? = null

    /** The homework as it was opened (or last saved), to tell whether anything changed. */
    var savedHomework: HomeworkDTO? = null

    @JvmField
    var students: ArrayList<StudentProfileDTO>? = null

    @JvmField
    var group: GroupDTO? = null

    var educationLevel: Int = 0

    /** True when the screen was opened without a homework, so it creates one. */
    var newHomework = false

    var currentPage = 0

    lateinit var pager: ViewPager

    lateinit var pagerAdapter: StatePagerAdapter

    abstract fun getLayoutId(): Int

    abstract fun getEntryFragment(arguments: Bundle): Fragment

    abstract fun onEntryAdded()

    abstract fun onHomeworkLoaded()

    abstract fun onEntryRemoved(homeworkEntry: HomeworkEntryDTO?)

    abstract fun onStudentsAssigned(entryPosition: Int, studentIds: List<Int>)

    abstract fun onPageChanged(position: Int)

    open fun onEntrySelected() {}

    open fun refreshInfo() {}

    /** Called before the homework is saved, so the page being edited hands over its state. */
    open fun clearPageState() {}

    private val entries: List<HomeworkEntryDTO>
        get() = homework?.homeworkEntries ?: emptyList()

    /**
     * True when every pupil of the group is given to one of the entries (an empty group counts as
     * not given).
     */
    val isAssignmentIncomplete: Boolean
        get() {
            val ids = students?.map { it.id } ?: return false
            val assigned = entries.flatMap { it.studentIds ?: emptyList() }.toSet()
            return ids.isNotEmpty() && assigned.containsAll(ids)
        }

    val isPagerEmpty: Boolean
        get() = !this::pagerAdapter.isInitialized || pagerAdapter.count == 0

    /** Pupils given to the entry on the current page. */
    val currentStudentCount: Int
        get() = entries.getOrNull(currentPage)?.studentIds?.size ?: 0

    fun getCurrentEntry(): HomeworkEntryDTO? = entries.getOrNull(currentPage)

    /** Pupils already given to the other entries, which the current entry cannot take. */
    fun getOtherPagesStudentIds(): List<Int> =
        entries.filterIndexed { index, _ -> index != currentPage }.flatMap { it.studentIds ?: emptyList() }

    fun mapStudentIds(students: List<StudentProfileDTO>?): List<Int> = students?.map { it.id } ?: emptyList()

    /** Gives the pupils to the entry at the position, taking them from no other entry. */
    fun assignStudents(entryPosition: Int, studentIds: List<Int>) {
        val entry = entries.getOrNull(entryPosition) ?: return
        entry.studentIds = studentIds
        onStudentsAssigned(entryPosition, studentIds)
        refreshInfo()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments ?: Bundle()
        @Suppress("UNCHECKED_CAST")
        students = (args.getSerializable("students") as? List<StudentProfileDTO>)?.let { ArrayList(it) }
        group = args.getSerializable("group") as? GroupDTO
        educationLevel = args.getInt("educationLevel")
        val given = args.getSerializable("HOMEWORK_TAG") as? HomeworkDTO
        newHomework = given == null
        homework = given ?: HomeworkDTO(
            groupId = group?.id,
            subjectId = group?.subjectId,
            dateAssignedOn = args.getString("DATE_ASSIGNED_ON"),
            datePreparedFor = args.getString("DATE_PREPARED_FOR"),
            isRequired = true,
            markRequired = false,
            homeworkEntries = mutableListOf(HomeworkEntryDTO())
        )
        savedHomework = copyOf(homework!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    /**
     * One page per entry of the homework; the subclasses call this once their own views are set.
     */
    fun setupView() {
        EventDispatcher.subscribe(entryChanged, EventDispatcher.EventType.HOMEWORK_ENTRY_CHANGED)
        pager = requireView().findViewById(R.id.viewPager)
        pagerAdapter = StatePagerAdapter(childFragmentManager, null)
        entries.forEach { pagerAdapter.items.add(getEntryFragment(entryArguments(it))) }
        pager.adapter = pagerAdapter
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentPage = position
                onEntrySelected()
                onPageChanged(position)
            }
        })
        requireView().findViewById<View>(R.id.btnAddHomework)?.setOnClickListener { addEntry() }
        onHomeworkLoaded()
        onPageChanged(currentPage)
        refreshInfo()
    }

    /** A page's text or attachments changed (posted off the main thread): "Сохранить" and the header follow. */
    private val entryChanged = EventDispatcher.JabberEventListener { _, _ -> view?.post { if (view != null) refreshInfo() } }

    override fun onDestroyView() {
        EventDispatcher.unsubscribe(entryChanged, EventDispatcher.EventType.HOMEWORK_ENTRY_CHANGED)
        super.onDestroyView()
    }

    private fun entryArguments(entry: HomeworkEntryDTO): Bundle =
        bundleOf("HOMEWORK_ENTRY_PARAM" to ModelEntryParam(entry, group, educationLevel))

    /** A new empty entry on a page of its own, shown at once. */
    fun addEntry() {
        val homework = homework ?: return
        val entry = HomeworkEntryDTO()
        homework.homeworkEntries = homework.homeworkEntries + entry
        pagerAdapter.items.add(getEntryFragment(entryArguments(entry)))
        pagerAdapter.refreshData()
        pager.currentItem = pagerAdapter.count - 1
        onEntryAdded()
        refreshInfo()
    }

    /** The task number over the pager, shown while there is more than one task. */
    open fun refreshHeaderVisibility() {
        val title = view?.findViewById<TextView>(R.id.tvTitle) ?: return
        title.text = getString(R.string.homework_task, (currentPage + 1).toString())
        title.visibility = if (!isPagerEmpty && pagerAdapter.count > 1) View.VISIBLE else View.GONE
    }

    fun updateHeaderText() {
        view?.findViewById<TextView>(R.id.tvStudentsAdded)?.text =
            getString(R.string.homework_students_number, currentStudentCount.toString())
    }

    /** Another task can be added only while some pupils are given to none. */
    fun updateAddButton() {
        view?.findViewById<View>(R.id.btnAddHomework)?.isEnabled = !isAssignmentIncomplete
    }

    /**
     * Asks first when some task has no pupils (to give them all) or nothing at all to do; saves
     * otherwise.
     */
    fun saveHomework() {
        clearPageState()
        collectEntries()
        val activity = activity ?: return
        when {
            entries.any { it.studentIds.isNullOrEmpty() } -> SelectAllDialogBuilder(this).invoke(DialogBuilder(activity))
            entries.any { it.description.isEmpty() && it.attachments.isNullOrEmpty() && it.getBookList().isEmpty() && it.getScenariosList().isEmpty() } ->
                AddHomeworkDialogBuilder(this).invoke(DialogBuilder(activity))
            else -> persistHomework()
        }
    }

    fun persistHomework() {
        collectEntries()
        homework?.let { presenter.saveHomework(it) }
    }

    /** The entry pages edit copies of the entries; their state replaces the homework's. */
    private fun collectEntries() {
        val homework = homework ?: return
        if (isPagerEmpty) return
        homework.homeworkEntries = homework.homeworkEntries.mapIndexed { index, entry ->
            (pagerAdapter.createFragment(index) as? HomeworkEntryFragment)?.presenter?.homeworkEntry?.also {
                it.studentIds = entry.studentIds
            } ?: entry
        }
    }

    /** The deadline menu item opens the dates of the homework, edited in place. */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_calendar) {
            HomeworkDeadlineDialogFragment().apply {
                arguments = bundleOf(HomeworkDeadlineDialogFragment.HOMEWORK_INSTANCE_TAG to this@BaseHomeworkTaskFragment.homework)
            }.show(childFragmentManager, "HOMEWORK_DEADLINE")
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showHomework(homework: HomeworkDTO) {
        this.homework = homework
        savedHomework = copyOf(homework)
        activity?.let {
            it.setResult(Activity.RESULT_OK, Intent().putExtra("HOMEWORK_TAG", homework))
            it.finish()
        }
    }

    override fun showError(message: String) {
        activity?.let { ShowTextAction(message).invoke(DialogBuilder(it)) }
    }

    override fun showLoading() {
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
    }

    private fun copyOf(homework: HomeworkDTO): HomeworkDTO =
        homework.copy(homeworkEntries = homework.homeworkEntries.map { it.copy() })
}
