/*
 * Shows a lesson's existing homework or classwork in one list and, over it, a form for writing a
 * new one. initViews wires the three lists and the buttons, adds the blank file row and loads the
 * lesson through HomeworkLoader; bindViewModel then redraws from each AddHomeworkViewModel state.
 * The form's data lives partly here (attachedFiles, selectedDate and the text fields) and partly
 * in the view model state (isEdit, selectedEditModel and students). Opening and closing the form
 * only toggle its visibility, and updateViewsVisibility derives which half of the screen shows
 * from that visibility and isEdit.
 */
package app.teacher.homework.add

import ru.talrilix.school.databinding.ItemTeacherNoHomeworkBinding
import ru.talrilix.school.databinding.ItemTeacherHomeworkBottomBinding
import ru.talrilix.school.databinding.ItemAttachmentBinding
import ru.talrilix.school.databinding.ItemTeacherHomeworkBinding
import ru.talrilix.school.databinding.ItemHomeworkStudentBinding
import ru.talrilix.school.databinding.ItemTeacherAttachmentBinding
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherNoHomeworkUIModel
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkBottomUIModel
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkAttachUIModel
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkUIModel
import app.ui.adapter.Identifiable
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.auth.session.toRequestDate
import app.auth.session.setVisible
import app.homework.dayselect.PeriodSelectionFragment
import ru.talrilix.school.data.model.ui.teacher.homework.DaySelectionUIModel
import app.resources.BaseFragment
import app.ui.adapter.DelegateAdapter
import by.kirich1409.viewbindingdelegate.viewBinding
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.PendingDownloadFile
import ru.talrilix.school.data.model.ui.teacher.homework.HomeworkStudentUIModel
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkTaskAttachUIModel
import ru.talrilix.school.databinding.FragmentTeacherHomeworkBinding
import ru.talrilix.school.ui.teacher.journal.adapter.item.JournalNormalColumnHeader
import java.util.Date

/**
 * The teacher's homework (withDate) or classwork tab of a journal lesson: the homework already set
 * for the lesson with its files and footer (edit, remove), and the form that sets a new one or
 * edits one: text, due day, files, the pupils it is for, comment, "required" and "marked".
 */
class AddHomeworkFragment : BaseFragment<AddHomeworkViewModel>(R.layout.fragment_teacher_homework),
    PeriodSelectionFragment.SelectionListener {

    public override val viewModel: AddHomeworkViewModel by viewModel()

    val binding: FragmentTeacherHomeworkBinding by viewBinding()

    /** The journal column (lesson) the homework is for. */
    val lessonItem: JournalNormalColumnHeader? by lazy(LazyThreadSafetyMode.NONE) {
        // Null when the arguments carry no lesson, since newInstance accepts null. load and the
        // day picker then do nothing.
        requireArguments().getParcelable<JournalNormalColumnHeader>(ARG_LESSON)
    }

    /** Homework has a due day; classwork is for the lesson itself. */
    val isHomework: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        // A missing argument counts as homework.
        requireArguments().getBoolean(ARG_WITH_DATE, true)
    }

    /** Due day chosen for the homework being written; null until one is picked. */
    var selectedDate: Date? = null

    /** Files of the homework being written; one blank row stands for "no file". */
    var attachedFiles: ArrayList<TeacherHomeworkTaskAttachUIModel> = ArrayList()

    /**
     * Built on first use, which comes in initViews on the main thread, so no locking is used. Its
     * handlers are given this fragment.
     */
    val attachAdapter: DelegateAdapter by lazy(LazyThreadSafetyMode.NONE) {
        DelegateAdapter(
            adapterDelegateViewBinding<TeacherHomeworkTaskAttachUIModel, Identifiable, ItemTeacherAttachmentBinding>(
                AttachmentBindingInflater2(),
                { item, items, position -> TaskAttachFilter(item, items, position) },
                AttachmentLayoutInflater,
                AttachmentDelegate(AttachRemoveHandler(this), AttachClickHandler(this))
            )
        )
    }

    val studentsAdapter: DelegateAdapter by lazy(LazyThreadSafetyMode.NONE) {
        DelegateAdapter(
            adapterDelegateViewBinding<HomeworkStudentUIModel, Identifiable, ItemHomeworkStudentBinding>(
                StudentHomeworkBindingInflater,
                { item, items, position -> StudentHomeworkPredicate(item, items, position) },
                ParentInflater(),
                StudentDelegate(CheckStudentReference(this))
            )
        )
    }

    /**
     * The lesson's saved work, fed from state.data. It mixes four row kinds: the homework, its
     * files, its edit and remove footer, and the row shown when there is none.
     */
    private val homeworkAdapter: DelegateAdapter by lazy(LazyThreadSafetyMode.NONE) {
        DelegateAdapter(
            adapterDelegateViewBinding<TeacherHomeworkUIModel, Identifiable, ItemTeacherHomeworkBinding>(
                HomeworkBindingInflater,
                { item, items, position -> HomeworkItemPredicate(item, items, position) },
                HomeworkParentInflater,
                TeacherHomeworkItemInitializer
            ),
            adapterDelegateViewBinding<TeacherHomeworkAttachUIModel, Identifiable, ItemAttachmentBinding>(
                AttachmentBindingInflater,
                { item, items, position -> AttachmentItemPredicate(item, items, position) },
                AttachmentParentInflater,
                AttachDelegate(RemotePreviewHandler(this))
            ),
            adapterDelegateViewBinding<TeacherHomeworkBottomUIModel, Identifiable, ItemTeacherHomeworkBottomBinding>(
                BottomBindingInflater,
                { item, items, position -> BottomItemPredicate(item, items, position) },
                TaskParentInflater,
                BottomDelegate(EditHomeworkHandler(this), RemoveHomeworkHandler(this))
            ),
            adapterDelegateViewBinding<TeacherNoHomeworkUIModel, Identifiable, ItemTeacherNoHomeworkBinding>(
                NoHomeworkBinderFactory,
                { item, items, position -> NoHomeworkPredicate(item, items, position) },
                NoHomeworkParentInflater,
                NoHomeworkItemSetup
            )
        )
    }

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the fragment is created. After a cancel, uris is empty: a lone blank row is removed
     * and then put back, so the list keeps one row. Picking the same file twice adds it twice.
     */
    private val pickFiles = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        // The blank "no file" row goes away as soon as a real file is added.
        attachedFiles.removeAll { it.uri == null }
        uris.forEach { attachedFiles.add(localAttachment(it)) }
        if (attachedFiles.isEmpty()) addBlankAttachment()
        // A copy is submitted, so later changes to attachedFiles do not alter the list the adapter
        // holds.
        attachAdapter.submitItems(attachedFiles.toList())
    }

    override fun initViews() {
        with(binding) {
            homeworkRecyclerView.layoutManager = LinearLayoutManager(requireContext())
            homeworkRecyclerView.adapter = homeworkAdapter
            addHomework.attachRecyclerView.layoutManager = LinearLayoutManager(requireContext())
            addHomework.attachRecyclerView.adapter = attachAdapter
            addHomework.studentRecyclerView.layoutManager = LinearLayoutManager(requireContext())
            addHomework.studentRecyclerView.adapter = studentsAdapter

            tvAddHomework.text = getString(if (isHomework) R.string.diary_details_add_homework else R.string.diary_details_add_classwork)
            tvAddHomework.setOnClickListener { openForm() }
            imgAttach.setOnClickListener { openForm() }
            // Any MIME type may be picked.
            addHomework.buttonAttach.setOnClickListener { pickFiles.launch("*/*") }
            addHomework.tvButtonAttach.setOnClickListener { pickFiles.launch("*/*") }
            // Sets isChecked on the view model's student objects themselves, then redraws every
            // row with notifyDataSetChanged so the changed ticks appear.
            addHomework.checkBoxSelectAll.setOnClickListener {
                val checked = addHomework.checkBoxSelectAll.isChecked
                viewModel.state.students.forEach { it.isChecked = checked }
                studentsAdapter.submitItems(viewModel.state.students)
                studentsAdapter.notifyDataSetChanged()
                updateSelectionCount()
            }
            addHomework.btnCancel.setOnClickListener { closeForm() }
            addHomework.btnSave.setOnClickListener(HomeworkSaveClickAction(this@AddHomeworkFragment))
            // Classwork has no due day, so the field is hidden.
            addHomework.tvHomeworkDate.setVisible(isHomework)
            addHomework.textViewPeriod.setOnClickListener { openDaySelection() }
        }
        // The form starts with the blank row, as closeForm also leaves it.
        addBlankAttachment()
        attachAdapter.submitItems(attachedFiles.toList())
        updateViewsVisibility()
        load()
    }

    override fun bindViewModel() {
        // Runs for each state while the view exists. The progress dialog follows isLoading.
        viewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
            if (state.isLoading) showProgressDialog(requireContext()) else dismissProgressDialog()
            homeworkAdapter.submitItems(state.data)
            // Students are handed over only while the list is empty, so a later state does not
            // replace the list whose ticks the teacher is changing. The count is written once the
            // list is in.
            if (studentsAdapter.items.isNullOrEmpty()) {
                studentsAdapter.submitItems(state.students) { updateSelectionCount() }
            }
            state.errorMessage?.let { showError(it) }
            // A saved homework closes the form; the list shows it.
            if (state.isSuccess) closeForm()
            updateViewsVisibility()
        }
    }

    /** Loads the lesson's homework (or classwork) and its pupils. */
    internal fun load() {
        // With no lesson, nothing is requested.
        val header = lessonItem ?: return
        HomeworkLoader(viewModel.viewModelScope, viewModel, isHomework, header).load()
    }

    private fun openForm() {
        // Marks this as a new homework, not an edit of a saved one.
        viewModel.state.isEdit = false
        // The homework is given on the lesson's day and, until another day is picked, is due then.
        selectedDate = lessonItem?.date
        binding.addHomework.textViewPeriod.setText(lessonItem?.date?.toRequestDate())
        binding.addHomework.root.setVisible(true)
        updateViewsVisibility()
    }

    private fun closeForm() {
        // Clears the text fields, resets the files to the one blank row and leaves edit mode. The
        // form is hidden before updateViewsVisibility runs, because that method reads both the
        // form's visibility and isEdit; with either still set, the form would stay open.
        binding.addHomework.tiHomeworkDesc.text?.clear()
        binding.addHomework.tiComment.text?.clear()
        attachedFiles.clear()
        addBlankAttachment()
        attachAdapter.submitItems(attachedFiles.toList())
        viewModel.state.isEdit = false
        viewModel.state.selectedEditModel = null
        binding.addHomework.root.setVisible(false)
        hideKeyboard()
        updateViewsVisibility()
    }

    /** Opens the picker of the group's lesson days after this lesson, for the due day. */
    private fun openDaySelection() {
        val header = lessonItem ?: return
        PeriodSelectionFragment().apply {
            arguments = Bundle().apply {
                // The picker starts from the lesson's date. A lesson without a subject sends 0 as
                // activity_id.
                putParcelable("arguments", DaySelectionUIModel(header.date))
                putInt("group_id", header.groupId)
                putInt("activity_id", header.subjectId ?: 0)
                putParcelable("education_type", header.educationType)
            }
        }.show(childFragmentManager, "DaySelectionFragment")
    }

    override fun onPeriodSelected(period: DaySelectionUIModel) {
        // The save sends this text as the due day, so it is written in the server's form.
        binding.addHomework.textViewPeriod.setText(period.day.toRequestDate())
    }

    /** Adds the row that says no file is attached. */
    fun addBlankAttachment() {
        // The file picker's callback finds this row by its null uri and removes it. Its id and
        // homeworkId are -1.
        attachedFiles.add(
            TeacherHomeworkTaskAttachUIModel(
                id = -1,
                homeworkId = -1,
                name = "",
                uri = null,
                type = ""
            )
        )
    }

    /** Called when a pupil is ticked or unticked. */
    fun checkStudent() {
        // updateSelectionCount reads the ticks back from the adapter's items.
        updateSelectionCount()
    }

    /** Writes how many pupils the homework is for and ticks "all" when every pupil is chosen. */
    fun updateSelectionCount() {
        // Counts from the adapter's items: 3 ticked of 5 fills the text with 3 and 5 and unticks
        // "all". With no pupils, the isNotEmpty check keeps "all" unticked, since 0 == 0 would
        // otherwise tick it.
        val students = studentsAdapter.items.orEmpty().filterIsInstance<HomeworkStudentUIModel>()
        val checked = students.count { it.isChecked }
        binding.addHomework.tvStudentSelectCount.text =
            getString(R.string.teacher_homework_students_selected, checked, students.size)
        binding.addHomework.checkBoxSelectAll.isChecked = students.isNotEmpty() && checked == students.size
    }

    /** Shows the form while writing or editing, and the list with the add button otherwise. */
    fun updateViewsVisibility() {
        // The form shows when it is already visible or the state is in edit mode, so setting
        // isEdit and calling this opens it. The list, the add label and the attach icon show only
        // while the form is closed.
        val formOpen = binding.addHomework.root.visibility == android.view.View.VISIBLE || viewModel.state.isEdit
        binding.addHomework.root.setVisible(formOpen)
        binding.tvAddHomework.setVisible(!formOpen)
        binding.imgAttach.setVisible(!formOpen)
        binding.homeworkRecyclerView.setVisible(!formOpen)
    }

    /** Downloads a file of a homework and opens it. */
    fun downloadFile(uri: Uri, name: String) {
        // The file is stored on the view model first, because downloadFile itself takes no
        // arguments.
        viewModel.pendingDownloadFile = PendingDownloadFile(uri.toString(), name)
        viewModel.downloadFile()
    }

    private fun localAttachment(uri: Uri): TeacherHomeworkTaskAttachUIModel {
        val resolver = requireContext().contentResolver
        // The name comes from the provider's display name column. When the query gives nothing, it
        // falls back to the last path segment, and then to the whole URI text.
        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        } ?: uri.lastPathSegment ?: uri.toString()
        return TeacherHomeworkTaskAttachUIModel(
            id = uri.hashCode(),
            homeworkId = -1,
            name = name,
            uri = uri,
            type = resolver.getType(uri) ?: "*/*"
        )
    }

    companion object {
        private const val ARG_LESSON = "lessonItem"
        private const val ARG_WITH_DATE = "withDate"

        /**
         * The lesson header and the withDate flag go into the arguments that lessonItem and
         * isHomework read.
         */
        fun newInstance(columnHeader: JournalNormalColumnHeader?, withDate: Boolean) = AddHomeworkFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_LESSON, columnHeader)
                putBoolean(ARG_WITH_DATE, withDate)
            }
        }
    }
}
