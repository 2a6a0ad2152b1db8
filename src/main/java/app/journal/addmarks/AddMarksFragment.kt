/*
 * Edits one student's marks for one journal cell. setupOnCreate reads the cell from the arguments,
 * and initViews builds baseData and wires the rows, the empty switch and the buttons.
 * onActivityCreated asks the view model for control forms, choosing the loader by education type.
 * bindViewModel then applies each state emission to the adapter and shows the saved, deleted or
 * error dialogs. Save checks every row first and only sends baseData, the switch value,
 * markChanged and the rows to getMarks when no row has an error.
 */
package app.journal.addmarks

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import app.auth3.UserPreferences
import app.resources.BaseFragment
import app.teacher.homework.add.NoOpAction
import app.auth.session.setClickListener
import app.auth.session.setVisible
import app.auth.session.toLocalDate
import by.kirich1409.viewbindingdelegate.viewBinding
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.data.model.ui.diary.GradeUiModel
import ru.talrilix.school.data.model.ui.journal.AddMarkUiModel
import ru.talrilix.school.data.model.ui.journal.JournalMarksModel
import ru.talrilix.school.databinding.FragmentAddMarksBinding
import ru.talrilix.school.ui.teacher.journal.adapter.item.JournalNormalCell

class AddMarksFragment : BaseFragment<AddMarksViewModel>(R.layout.fragment_add_marks) {

    override val viewModel: AddMarksViewModel by viewModel()


    /**
     * Lazy because requireContext only works once the fragment is attached.
     */
    private val adapter by lazy { MarksAdapter(requireContext()) }

    /**
     * Null when the arguments hold no "cell" entry; date, name and baseData then stay unset.
     */
    private var cell: JournalNormalCell? = null

    private val binding by viewBinding<FragmentAddMarksBinding>()

    private val settings: UserPreferences by inject()

    /**
     * Built in initViews only when cell is present. It is read unconditionally at the switch
     * setup, so the "cell" argument is required. It is also mutated after a delete.
     */
    lateinit var baseData: JournalMarksModel

    /**
     * Set by any tap on the empty switch and passed to getMarks. Cleared only after a save that
     * passes validation.
     */
    private var markChanged = false

    override fun bindViewModel() {
        // Every emission re-applies each part of the state; null parts are skipped and leave the
        // screen as it was.
        viewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
            if (state.isLoading) {
                showProgressDialog(requireContext())
            } else {
                dismissProgressDialog()
            }

            // An empty list keeps the previous forms. dropdownItems is rebuilt from the form names
            // in the same order.
            state.data?.let { data ->
                if (data.isNotEmpty()) {
                    adapter.controlForms.clear()
                    adapter.controlForms.addAll(data)
                    adapter.dropdownItems = adapter.controlForms.map { it.name }
                }
            }

            state.lastDatePeriod?.let {
                adapter.date = it
            }

            // An empty list leaves the current rows untouched; only the delete branch below clears
            // them.
            state.marks?.let { marks ->
                if (marks.isNotEmpty()) {
                    adapter.submitMarks(marks)
                }
            }

            if (state.isSuccess && state.isSaved) {
                showMessageDialog(
                    requireContext(),
                    getString(R.string.saved),
                    RetryAction(this)
                )
            }

            // After a delete, the rows, baseData.marks, baseData.isEmpty and the switch are all
            // cleared, so the next save starts with no marks and the empty flag off.
            if (state.isSuccess && state.isDeleted) {
                showMessageDialog(requireContext(), getString(R.string.deleted), NoOpAction)

                val marks = emptyList<GradeUiModel>()

                adapter.submitMarks(marks)
                baseData.marks = marks
                baseData.isEmpty = false
                binding.switchEmpty.isChecked = false
            }

            // Only a failed state with a non-blank message shows an error.
            state.message?.let { message ->
                if (!state.isSuccess && message.isNotEmpty()) {
                    showError(message)
                }
            }
        }
    }

    override fun setupOnCreate() {
        cell = requireArguments().getParcelable("cell")
    }

    override fun initViews() {
        cell?.let {
            // isEmptyId comes from the first mark whose isEmptyId is non-null, or is null if there
            // is none. isEmpty is true if any mark is flagged empty. For example, marks
            // [isEmptyId=null, isEmptyId=7 with isEmpty=true] give isEmptyId 7 and isEmpty true.
            baseData = JournalMarksModel(
                it.lessonScheduleItemId,
                it.studentId,
                it.groupId,
                it.subjectId,
                it.marks.find { mark -> mark.isEmptyId != null }?.isEmptyId,
                it.marks.any { mark -> mark.isEmpty },
                it.educationType,
                it.marks
            )
        }

        // setup recycler view
        with(binding.recycler) {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@AddMarksFragment.adapter
            // With no offscreen cache, every row that scrolls back into view is rebound from
            // adapter.marks, so it shows the current values and error flags.
            setItemViewCacheSize(0)
        }

        // show date and student name
        cell?.let { cell ->
            val dateString = cell.currentDate
                .toLocalDate()
                .format(DateTimeFormatter.ofPattern("dd MMMM, EEEE", Locale.forLanguageTag("ru")))

            binding.run {
                tvDate.text = dateString
                tvUserName.text = cell.studentName

                tvDate.setVisible(true)
                tvUserName.setVisible(true)
            }
        } ?: let {
            binding.run {
                tvDate.setVisible(false)
                tvUserName.setVisible(false)
            }
        }

        // Unknown or missing organisation types fall back to the school wording.
        val emptyTitle = when (settings.orgType) {
            "schoolType" -> R.string.add_marks_empty

            "spoType" -> R.string.add_marks_empty_SPO

            else -> R.string.add_marks_empty
        }

        binding.tvEmptyTitle.text = getString(emptyTitle)

        // The switch starts from the cell's empty state. Its checked value is read only when
        // saving.
        binding.switchEmpty.isChecked = baseData.isEmpty
        binding.switchEmpty.setOnClickListener { markChanged = true }

        // Appends a blank row and notifies the adapter of its position, which is the new last
        // index.
        binding.btnAddMarkField.setClickListener {
            adapter.marks.add(
                MarkItem(model = AddMarkUiModel())
            )

            adapter.notifyMarkAdded(adapter.marks.lastIndex)
        }

        // The action runs only if the user confirms the dialog.
        binding.btnRemove.setClickListener {
            removeMarks(
                action = SaveMarksAction(this)
            )
        }

        binding.btnSave.setClickListener {
            var marks = adapter.marks

            // validate every mark before saving
            var hasErrors = false
            for ((index, mark) in marks.withIndex()) {
                // A row has a type error when no markForId is chosen.
                val hasTypeError = mark.model.markForId == null

                // If markId is null and the text is empty, the row is an error. If the text is
                // non-empty, it is an error only when it parses to an integer above markMaxValue,
                // with a null max counting as 0. Non-numeric text is not flagged. If markId is set
                // and the text is empty, there is no error. Examples: "6" with max 5 is an error;
                // "4" with max 5 passes.
                val hasMarkError = if (mark.model.markId == null || mark.model.mark.isNotEmpty()) {
                    if (mark.model.mark.isNotEmpty()) {
                        mark.model.mark.toIntOrNull()?.let { value ->
                            value > (mark.model.markMaxValue ?: 0)
                        } ?: false
                    } else {
                        true
                    }
                } else {
                    false
                }

                // The loop does not stop at the first error, so every invalid row gets its flags
                // set and highlighted.
                hasErrors = hasErrors || hasTypeError || hasMarkError

                marks[index].hasTypeError = hasTypeError
                marks[index].hasMarkError = hasMarkError

                // Rebinds just this row so its error flags appear.
                adapter.notifyItemRangeChanged(index, 1)
            }

            if (!hasErrors) {
                val empty = binding.switchEmpty.isChecked

                viewModel.getMarks(
                    baseData = baseData,
                    empty = empty,
                    markChanged = markChanged,
                    markList = marks
                )

                // Only successful validation clears the flag; a failed attempt keeps it for the
                // next save.
                markChanged = false
            }
        }

        with(binding.toolbar) {
            setNavigationOnClickListener { viewModel.start() }
            setupToolbar(this)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        cell?.let {
            // ADDITIONAL passes subjectId as acmeId. Any other type requests nothing, so the
            // adapter receives no control forms.
            when (it.educationType) {
                EducationType.GENERAL -> {
                    viewModel.getData(
                        educationLevelIds = it.educationLevelIds,
                        subjectId = it.subjectId,
                        marks = it.marks,
                        lastDatePeriod = it.lastDatePeriod
                    )
                }

                EducationType.EXTRACURRICULAR -> {
                    viewModel.getAcmeData(
                        educationLevelIds = it.educationLevelIds,
                        subjectId = it.subjectId,
                        marks = it.marks,
                        lastDatePeriod = it.lastDatePeriod
                    )
                }

                EducationType.ADDITIONAL -> {
                    viewModel.getAeData(
                        acmeId = it.subjectId,
                        educationLevelIds = it.educationLevelIds,
                        marks = it.marks,
                        lastDatePeriod = it.lastDatePeriod
                    )
                }

                else -> {}
            }
        }
    }

    private fun removeMarks(action: () -> Unit) {
        // The positive button runs the action. The negative button only cancels the dialog.
        val dialog = AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.add_marks_remove_dialog_message))
            .setPositiveButton(
                getString(R.string.delete)
            ) { _, _ -> action() }
            .setNegativeButton(
                getString(R.string.cancel)
            ) { dialogInterface, _ -> dialogInterface.cancel() }

        dialog.create().show()
    }

    companion object
}
