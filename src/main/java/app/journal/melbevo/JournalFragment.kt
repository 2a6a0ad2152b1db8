/*
 * Shows a teacher's class journal in one of three tables: normal marks, fast mark entry, or period
 * final marks. setupOnCreate reads the group and date from the arguments, and that must happen
 * before the lazy adapters or onActivityCreated read them. setJournalMode records the mode, shows
 * the matching table and asks the view model for that mode's data, chosen by the group's education
 * type. bindViewModel then draws each new state into whichever adapter matches the mode current at
 * that moment. The control-form dialog calls back into onControlFormSelected or
 * onChangeModeToggled, which reload the data with or without a form.
 */
package app.journal.melbevo

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import by.kirich1409.viewbindingdelegate.viewBinding
import app.journal.controlform.ControlFormSelectionFragment
import app.journal.marks.MelbeVoAdapter
import app.journal.marks.JournalNormalTableAdapter
import app.journal.marks.LegendPopupListener
import app.journal.melbevo2.JournalMelbeVoCell
import app.journal.melbevo2.JournalMelbeVoColumnHeader
import app.journal.melbevo2.JournalRowHeader
import app.lesson.types.GradeMode
import app.resources.BaseFragment
import app.auth3.UserPreferences
import app.auth.session.onClick
import app.auth.session.setVisible
import app.auth.session.toggleVisibility
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.data.model.ui.journal.ControlFormUiModel
import ru.talrilix.school.data.model.ui.journal_class.JournalGroupUIModel
import ru.talrilix.school.databinding.FragmentJournalBinding
import ru.talrilix.school.ui.teacher.journal.JournalMenuPopup
import ru.talrilix.school.ui.teacher.journal.popup.JournalMarkEditPopup
import java.util.Date

/**
 * Implements the dialog's listener so the control-form sheet opened by showFormSelection can
 * report a chosen form or a cancelled change mode back here.
 */
class JournalFragment : BaseFragment<JournalViewModel>(R.layout.fragment_journal),
    ControlFormSelectionFragment.ControlFormListener {

    override val viewModel: JournalViewModel by viewModel()
    /**
     * Supplies the organisation type passed to every table bind call in bindViewModel.
     */
    private val journalSettings: UserPreferences by inject()

    val binding: FragmentJournalBinding by viewBinding()

    /**
     * Lazy because it reads journalGroup, which only exists after setupOnCreate. initViews is its
     * first use. It differs from fastAdapter only in fastMarkEnabled.
     */
    private val normalAdapter by lazy {
        createTableAdapter(changeMode = false, educationType = journalGroup.educationType)
    }
    private val fastAdapter by lazy {
        createTableAdapter(changeMode = true, educationType = journalGroup.educationType)
    }
    /**
     * Final-marks table adapter. It gets a popup callback bound to this fragment for editing a
     * final mark.
     */
    private val melbeVoAdapter by lazy {
        MelbeVoAdapter(requireContext(), ShowFinalMarkPopup(this))
    }
    /**
     * On first access it registers the popup as a lifecycle observer of the view. It also routes
     * each menu pick to setJournalMode, so the menu is the entry point for mode changes.
     */
    private val menuPopup by lazy {
        JournalMenuPopup(requireContext()).also {
            viewLifecycleOwner.lifecycle.addObserver(it)
            it.onSelectionListener = { mode -> setJournalMode(mode) }
        }
    }
    /**
     * A null cell drops the event. A missing position in fast mode is passed on as 0.
     */
    val markEditPopup by lazy {
        JournalMarkEditPopup(
            context = requireContext(),
            fastListener = { open, cell, oldMark, newMark, position ->
                cell?.let { SelectFastMark(viewModel)(open, it, oldMark, newMark, position ?: 0) }
            },
            finalListener = { open, cell, oldMark, newMark ->
                cell?.let { SelectFinalMark(viewModel)(open, it, oldMark, newMark) }
            }
        ).also { viewLifecycleOwner.lifecycle.addObserver(it) }
    }

    /**
     * The fragment's own copy of the chosen form. The view model's state keeps a separate copy,
     * which onControlFormSelected also sets and showFormSelection reads.
     */
    private var selectedControlForm: ControlFormUiModel? = null

    private lateinit var journalGroup: JournalGroupUIModel
    private lateinit var date: Date
    /**
     * Starts as NORMAL, matching the visibility and load done in onActivityCreated. bindViewModel
     * reads it on each emission to pick the table to fill.
     */
    private var journalMode: GradeMode = GradeMode.NORMAL


    /**
     * This listener only reacts when change mode is switched off (the form dialog cancelled). It
     * then drops back to the normal journal and reloads it without a control form.
     */
    override fun onChangeModeToggled(changeMode: Boolean) {
        if (changeMode) {
            return
        }

        setJournalMode(GradeMode.NORMAL)
    }

    /**
     * Switches the screen's mode. Visibility is set first for all three tables, so exactly one of
     * them shows. Then only NORMAL and FINAL_MARKS start a load right away.
     */
    fun setJournalMode(mode: GradeMode) {
        journalMode = mode

        with(binding) {
            tableViewNormal.toggleVisibility(mode == GradeMode.NORMAL)
            tableViewFast.toggleVisibility(mode == GradeMode.FAST)
            tableViewMelbeVo.toggleVisibility(mode == GradeMode.FINAL_MARKS)
        }

        when (mode) {
            GradeMode.NORMAL -> {
                // Cleared before the load so the reload below passes a null form and fetches the
                // unfiltered journal.
                selectedControlForm = null

                // Any education type outside these three starts no load, so the table keeps its
                // old contents.
                when (journalGroup.educationType) {
                    EducationType.GENERAL -> viewModel.loadMarksData(journalGroup, selectedControlForm)
                    EducationType.EXTRACURRICULAR -> viewModel.loadFinalData(journalGroup, selectedControlForm)
                    EducationType.ADDITIONAL -> viewModel.getAeData(journalGroup, selectedControlForm)
                    else -> {}
                }
            }
            // Fast mode loads nothing here. Data arrives only once the dialog returns a form to
            // onControlFormSelected.
            GradeMode.FAST -> showFormSelection(changeMode = true)
            GradeMode.FINAL_MARKS -> {
                selectedControlForm = null

                // Only GENERAL and ADDITIONAL have final-mark loads. For an extracurricular group
                // the final-marks table is shown but nothing new is requested.
                when (journalGroup.educationType) {
                    EducationType.GENERAL -> viewModel.loadMelbeVo(journalGroup)
                    EducationType.ADDITIONAL -> viewModel.loadAeMelbeVo(journalGroup)
                    else -> {}
                }
            }
        }
    }

    /**
     * Opens the control-form dialog as a child fragment, seeded from the view model's state.
     */
    private fun showFormSelection(changeMode: Boolean) {
        val formSelection = ControlFormSelectionFragment().apply {
            arguments = Bundle().apply {
                // The optional arguments are left out when the state has no value, so the dialog
                // sees them as absent rather than as defaults.
                viewModel.state.educationLevelIds?.let { putIntegerArrayList("arg_education_level", it) }
                viewModel.state.subjectId?.let { putInt("arg_subject_id", it) }
                viewModel.state.selectedControlForm?.id?.let { putInt("arg_control_form", it) }
                // True when entered from the fast-mode menu, false when opened from the form
                // label. The dialog echoes the flag back through onChangeModeToggled.
                putBoolean("arg_change_mode", changeMode)
                putParcelable("education_type", journalGroup.educationType)
            }
            listener = this@JournalFragment
        }
        formSelection.show(childFragmentManager, "FormSelectionDialogFragment")
    }

    /**
     * Starts the load with the new form as an argument, so the call does not depend on the stored
     * copies written just after it.
     */
    override fun onControlFormSelected(form: ControlFormUiModel) {
        when (journalGroup.educationType) {
            EducationType.GENERAL -> viewModel.loadMarksData(journalGroup, form)
            EducationType.EXTRACURRICULAR -> viewModel.loadFinalData(journalGroup, form)
            EducationType.ADDITIONAL -> viewModel.getAeData(journalGroup, form)
            else -> {}
        }

        selectedControlForm = form
        // Stored in the view-model state too, so bindViewModel can show the form name and a
        // reopened dialog can preselect it.
        viewModel.state.selectedControlForm = form
    }

    /**
     * Observed with the view lifecycle, so updates stop when the view is destroyed. Each emission
     * first toggles the progress dialog, then fills the table for the current mode.
     */
    override fun bindViewModel() {
        viewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
            if (state.isLoading) showProgressDialog(requireContext())
            else dismissProgressDialog()

            // Branches on the fragment's mode, not on anything in the state. A state that arrives
            // after a mode switch is therefore drawn into the newly visible table.
            when (journalMode) {
                GradeMode.NORMAL -> {
                    binding.tvSelectControlForm.setVisible(false)

                    // filteredData splits into class name, column headers and row headers. When it
                    // is null, the no-data label is shown instead and the table is left as it was.
                    state.filteredData?.let {
                        val (className, columnHeaders, rowHeaders) = it
                        binding.tvNoData.setVisible(false)

                        when (journalGroup.educationType) {
                            EducationType.GENERAL -> normalAdapter.bindGeneralTable(className, columnHeaders, rowHeaders, journalSettings.getOrgType())
                            EducationType.EXTRACURRICULAR -> normalAdapter.bindEcTable(className, columnHeaders, rowHeaders, journalSettings.getOrgType())
                            EducationType.ADDITIONAL -> normalAdapter.bindAeTable(className, columnHeaders, rowHeaders, journalSettings.getOrgType())
                            else -> {}
                        }
                    } ?: apply {
                        binding.tvNoData.setVisible(true)
                    }
                }
                GradeMode.FAST -> {
                    state.filteredData?.let {
                        val (className, columnHeaders, rowHeaders) = it
                        binding.tvNoData.setVisible(false)

                        when (journalGroup.educationType) {
                            EducationType.GENERAL -> fastAdapter.bindGeneralTable(className, columnHeaders, rowHeaders, journalSettings.getOrgType())
                            EducationType.EXTRACURRICULAR -> fastAdapter.bindEcTable(className, columnHeaders, rowHeaders, journalSettings.getOrgType())
                            EducationType.ADDITIONAL -> fastAdapter.bindAeTable(className, columnHeaders, rowHeaders, journalSettings.getOrgType())
                            else -> {}
                        }
                    } ?: apply {
                        binding.tvNoData.setVisible(true)
                    }

                    // The form label appears only in fast mode and only once a form has been
                    // chosen. The other modes hide it explicitly.
                    if (state.selectedControlForm != null) {
                        binding.tvSelectControlForm.apply {
                            text = viewModel.state.selectedControlForm?.name
                            setVisible(true)
                        }
                    } else {
                        binding.tvSelectControlForm.setVisible(false)
                    }
                }
                GradeMode.FINAL_MARKS -> {
                    binding.tvSelectControlForm.setVisible(false)

                    // finalMarkData splits into class name, periods and students. Every list below
                    // follows the same period and student order, so headers and cells line up.
                    state.finalMarkData?.let {
                        val (className, periods, students) = it
                        binding.tvNoData.setVisible(false)

                        when (journalGroup.educationType) {
                            EducationType.GENERAL -> {
                                // Gives the adapter three lists: one column header per period, one
                                // row header per student, and a grid with a row per student and a
                                // column per period. For example, 3 students and 2 periods give 3
                                // rows of 2 cells.
                                melbeVoAdapter.setAllItems(
                                    periods.map { period ->
                                        JournalMelbeVoColumnHeader(period.name)
                                    },
                                    students.mapIndexed { index, student ->
                                        JournalRowHeader(
                                            rowId = index,
                                            studentPosition = student.position,
                                            studentName = student.name
                                        )
                                    },
                                    students.mapIndexed { index, student ->
                                        periods.map { period ->
                                            val periodMark = student.attestationPeriodsMarks.firstOrNull { it.periodId == period.id }
                                            // periodMarks is null when the student has no mark
                                            // entry for that period id, so the cell is built
                                            // without a mark.
                                            JournalMelbeVoCell(
                                                rowId = index,
                                                studentId = student.id,
                                                studentName = student.name,
                                                subjectId = student.subjectId,
                                                groupId = student.groupId,
                                                periodMarks = periodMark,
                                                selectedPeriodId = student.selectedPeriodId,
                                                selectedPeriodType = period.periodType,
                                                educationType = EducationType.GENERAL,
                                            )
                                        }
                                    }
                                )

                                melbeVoAdapter.apply {
                                    requireContext().apply context@{
                                        cornerView?.findViewById<TextView>(R.id.textViewClassName)?.apply {
                                            // Trims the name, then puts each remaining space on a
                                            // new line to fit the corner cell. "7 B" becomes "7",
                                            // line break, "B". Trimming first stops a trailing
                                            // space from adding an empty line.
                                            text = className.trim().replace(" ", "\n")
                                        }
                                        cornerView?.findViewById<ImageView>(R.id.btnLegend)?.apply {
                                            // Shows the legend button and attaches a popup
                                            // listener built from the button itself and the
                                            // context.
                                            setVisible(true)
                                            onClick(LegendPopupListener(this, true, this@context))
                                        }
                                    }
                                }
                            }
                            // The same build as GENERAL except that each cell carries
                            // EducationType.ADDITIONAL.
                            EducationType.ADDITIONAL -> {
                                melbeVoAdapter.setAllItems(
                                    periods.map { period ->
                                        JournalMelbeVoColumnHeader(period.name)
                                    },
                                    students.mapIndexed { index, student ->
                                        JournalRowHeader(
                                            rowId = index,
                                            studentPosition = student.position,
                                            studentName = student.name
                                        )
                                    },
                                    students.mapIndexed { index, student ->
                                        periods.map { period ->
                                            val periodMark = student.attestationPeriodsMarks.firstOrNull { it.periodId == period.id }
                                            JournalMelbeVoCell(
                                                rowId = index,
                                                studentId = student.id,
                                                studentName = student.name,
                                                subjectId = student.subjectId,
                                                groupId = student.groupId,
                                                periodMarks = periodMark,
                                                selectedPeriodId = student.selectedPeriodId,
                                                selectedPeriodType = period.periodType,
                                                educationType = EducationType.ADDITIONAL,
                                            )
                                        }
                                    }
                                )

                                melbeVoAdapter.apply {
                                    requireContext().apply context@{
                                        cornerView?.findViewById<TextView>(R.id.textViewClassName)?.apply {
                                            text = className.trim().replace(" ", "\n")
                                        }
                                        cornerView?.findViewById<ImageView>(R.id.btnLegend)?.apply {
                                            setVisible(true)
                                            onClick(LegendPopupListener(this, true, this@context))
                                        }
                                    }
                                }
                            }
                            else -> {}
                        }
                    } ?: apply {
                        binding.tvNoData.setVisible(true)
                    }
                }
            }

            // Checked after binding, so an error is shown alongside whatever data the state still
            // holds.
            if (!state.errorMessage.isNullOrEmpty()) showError(state.errorMessage)
        }
    }

    /**
     * All three tables get their adapters up front. Which one the user sees is decided only by the
     * visibility toggles.
     */
    override fun initViews() {
        with(binding) {
            tableViewNormal.apply {
                adapter = normalAdapter
                isClickable = false
                setIgnoreSelectionColors(true)
            }

            tableViewMelbeVo.apply {
                adapter = melbeVoAdapter
                isClickable = false
                setIgnoreSelectionColors(true)
            }

            tableViewFast.apply {
                adapter = fastAdapter
                isClickable = false
                setIgnoreSelectionColors(true)
            }

            // Opened from the label with change mode off. Choosing a form then reloads through
            // onControlFormSelected without switching the mode.
            tvSelectControlForm.onClick {
                showFormSelection(changeMode = false)
            }

            toolbarContainer.onClick {
                // Negative title height moves the menu up over the title
                menuPopup.show(journalMode, journalGroup.educationType, tvTitle, -tvTitle.height)
            }

            toolbar.apply {
                setNavigationOnClickListener {
                    // start() goes back one screen (BaseViewModel), to the class list.
                    viewModel.start()
                }
                hideKeyboard()
            }
        }
    }

    /**
     * Sets the view model's date before the first load. It then shows the table for the stored
     * mode and loads data with the stored form, which are NORMAL and null on a fresh screen.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel.currentDate = date

        with(binding) {
            tableViewNormal.toggleVisibility(journalMode == GradeMode.NORMAL)
            tableViewFast.toggleVisibility(journalMode == GradeMode.FAST)
            tableViewMelbeVo.toggleVisibility(journalMode == GradeMode.FINAL_MARKS)
        }

        when (journalGroup.educationType) {
            EducationType.GENERAL -> viewModel.loadMarksData(journalGroup, selectedControlForm)
            EducationType.EXTRACURRICULAR -> viewModel.loadFinalData(journalGroup, selectedControlForm)
            EducationType.ADDITIONAL -> viewModel.getAeData(journalGroup, selectedControlForm)
            else -> {}
        }
    }

    /**
     * Both arguments are required. A missing "item" fails the non-null assertion, and a missing
     * "date" fails the cast. Either way the fragment crashes before any adapter or load uses them.
     */
    override fun setupOnCreate() {
        journalGroup = requireArguments().getParcelable("item")!!
        date = requireArguments().getSerializable("date") as Date
    }

    /**
     * Builds a normal-style table adapter. Cell taps go to mark entry, column header taps go to
     * homework, and fast-mark edits show this fragment's popup.
     */
    private fun createTableAdapter(
        changeMode: Boolean,
        educationType: EducationType,
    ) = JournalNormalTableAdapter(
        context = requireContext(),
        fastMarkEnabled = changeMode,
        cellClickAction = NavigateToAddMarks(viewModel),
        fastMarkChangeCallback = ShowFastMarkPopup(this),
        columnHeaderClickAction = NavigateToHomework(viewModel),
        educationType = educationType,
    )

    companion object
}
