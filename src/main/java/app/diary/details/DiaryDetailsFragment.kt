/*
 * Shows one diary lesson: header data, grades or sport attendance, grade comments, and editable
 * homework and classwork lists, each list driven by its own DelegateAdapter. The view model's
 * state LiveData feeds bindViewModel, which fills the views, and row callbacks from the adapter
 * delegates call back into the fragment with an isHomeWork flag that picks the section. Attaching
 * a file takes two steps: onAttachClick stores the bottom row's position and model in
 * viewModel.state, then onActivityResult reads them back to insert the picked file. The homework
 * and classwork lists live in viewModel.state.data and are edited in place, while homeworkFiles
 * and classworkFiles mirror their attachment rows for the count limits and for submission.
 */
package app.diary.details

import app.auth.session.formatTime
import app.auth.session.formatDate
import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import android.text.SpannableStringBuilder
import android.text.SpannedString
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.text.bold
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.auth3.UserPreferences
import app.diary.details.delegates.classworkAddDelegate
import app.diary.details.delegates.classworkAttachDelegate
import app.diary.details.delegates.classworkBottomDelegate
import app.diary.details.delegates.classworkEntryAttachDelegate
import app.diary.details.delegates.classworkHeaderDelegate
import app.diary.details.delegates.classworkTextDelegate
import app.diary.details.delegates.gradesCommentDelegate
import app.diary.details.delegates.homeworkAddDelegate
import app.diary.details.delegates.homeworkAttachDelegate
import app.diary.details.delegates.homeworkBottomDelegate
import app.diary.details.delegates.homeworkEntryAttachDelegate
import app.diary.details.delegates.homeworkHeaderDelegate
import app.diary.details.delegates.homeworkTextDelegate
import app.ui.adapter.DelegateAdapter
import app.ui.adapter.Identifiable
import app.resources.BaseFragment
import base.app.util.common.CommonUtils
import app.ui.util.FileOpener
import app.ui.util.GradeFormatter
import app.ui.util.MimeTypes
import app.ui.util.SpanUtils
import app.auth.session.registerPermissionsLauncher
import app.auth.session.requestPermissionIfNeeded
import app.auth.session.requestPermissionsIfNeeded
import app.auth.session.setSafeOnClickListener
import by.kirich1409.viewbindingdelegate.viewBinding
import java.util.Date
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.homework.HomeworkEntryFormModel
import ru.talrilix.school.data.model.network.homework.HomeworkFormModel
import ru.talrilix.school.data.model.ui.PendingDownloadFile
import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.data.model.ui.diary.LessonUiModel
import ru.talrilix.school.data.model.ui.diary_details.HomeworkAddUIModel
import ru.talrilix.school.data.model.ui.diary_details.HomeworkAttachUIModel
import ru.talrilix.school.data.model.ui.diary_details.HomeworkBottomUIModel
import ru.talrilix.school.data.model.ui.diary_details.HomeworkBuildUIModel
import ru.talrilix.school.data.model.ui.diary_details.HomeworkEntryAttachUIModel
import ru.talrilix.school.databinding.FragmentDiaryDetailsBinding

/**
 * Receives the lesson through the "lesson" argument; the view model and preferences come from
 * Koin.
 */
class DiaryDetailsFragment : BaseFragment<DiaryDetailsViewModel>(R.layout.fragment_diary_details) {

    override val viewModel: DiaryDetailsViewModel by viewModel()

    /**
     * Read for the organisation type, where "spoType" switches labels, and for the teacher flag.
     */
    private val userSettings: UserPreferences by inject()

    private val binding: FragmentDiaryDetailsBinding by viewBinding()

    /**
     * Classwork list: every callback passes isHomeWork = false, so the shared handlers act on
     * data.classworks, classworkFiles and request code 999.
     */
    private val classworksAdapter by lazy {
        DelegateAdapter(
            classworkTextDelegate(onLinkClickCallback = { link ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            }),
            classworkEntryAttachDelegate(clickFileNameCallback = { item -> onFileNameClick(item) }),
            classworkHeaderDelegate(),
            classworkAttachDelegate(
                clickCallback = { file -> deleteAttachFile(file, isHomeWork = false) },
                clickFileNameCallback = { item -> onFileNameClick(item) }
            ),
            classworkAddDelegate(clickCallback = { position, item -> onAddClick(position, item, isHomeWork = false) }),
            classworkBottomDelegate(
                clickSaveCallback = { comment, item -> onSaveClick(comment, item, isHomeWork = false) },
                clickDeleteCallback = { item -> showDeleteDialog(item, isHomeWork = false) },
                clickAttachCallback = { position, item -> onAttachClick(position, item, isHomeWork = false) }
            )
        )
    }

    /**
     * Homework twin of classworksAdapter with the same delegate roles but isHomeWork = true, so
     * the handlers use data.homeworks, homeworkFiles and request code 998.
     */
    val homeworksAdapter by lazy {
        DelegateAdapter(
            homeworkTextDelegate(onLinkClickCallback = { link ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            }),
            homeworkEntryAttachDelegate(clickFileNameCallback = { item -> onFileNameClick(item) }),
            homeworkHeaderDelegate(),
            homeworkAttachDelegate(
                clickCallback = { file -> deleteAttachFile(file, isHomeWork = true) },
                clickFileNameCallback = { item -> onFileNameClick(item) }
            ),
            homeworkAddDelegate(clickCallback = { position, item -> onAddClick(position, item, isHomeWork = true) }),
            homeworkBottomDelegate(
                clickSaveCallback = { comment, item -> onSaveClick(comment, item, isHomeWork = true) },
                clickDeleteCallback = { item -> showDeleteDialog(item, isHomeWork = true) },
                clickAttachCallback = { position, item -> onAttachClick(position, item, isHomeWork = true) }
            )
        )
    }

    /**
     * Read-only list, filled only for non-sport lessons that have grade comments.
     */
    private val gradesCommentsAdapter by lazy { DelegateAdapter(gradesCommentDelegate()) }

    /**
     * Attachment rows of the classwork list. The filters in onAttachClick and onSaveClick cast
     * every element to HomeworkAttachUIModel. enableEditMode and deleteAttachFile replace the
     * whole list, and addAttachFile appends to it.
     */
    var classworkFiles: ArrayList<Identifiable> = ArrayList()

    /**
     * Homework counterpart of classworkFiles, kept by the same rules.
     */
    var homeworkFiles: ArrayList<Identifiable> = ArrayList()

    /**
     * Each of these launchers opens the matching picker once the permission result arrives; as
     * fields they exist before any click.
     */
    private val classworkPermissionLauncher = registerPermissionsLauncher { openClassworkFilesChooser() }

    private val homeworkPermissionLauncher = registerPermissionsLauncher { openHomeworkFilesChooser() }

    /**
     * Downloads whatever viewModel.pendingFile holds, so openFile sets that first.
     */
    private val downloadPermissionLauncher = registerPermissionsLauncher { viewModel.downloadFile() }

    /**
     * Set from the "lesson" argument in setupOnCreate, where the !! makes a missing argument fail;
     * every later method reads it, so setupOnCreate must run first.
     */
    lateinit var lesson: LessonUiModel

    /**
     * One-shot flag read from the "isQrInfoWasSent" argument and consumed in onResume.
     */
    private var qrInfoWasSent = false

    override fun setupOnCreate() {
        lesson = requireArguments().getParcelable("lesson")!!
        qrInfoWasSent = requireArguments().getBoolean("isQrInfoWasSent")
    }

    /**
     * Always answers false; the superclass result is computed and discarded.
     */
    override fun shouldShowRequestPermissionRationale(permission: String): Boolean {
        super.shouldShowRequestPermissionRationale(permission)
        return false
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag before the dialog keeps the dialog from showing again on the next
        // resume.
        if (qrInfoWasSent) {
            qrInfoWasSent = false
            showOkDialog(requireContext(), getString(R.string.scan_info_was_sent)) {}
        }
    }

    override fun initViews() {
        addBackPressedCallback { viewModel.navigator.goBack() }
        // Starts the first load; the observer in bindViewModel renders the result.
        viewModel.loadDiaryDetails(lesson, isRefreshing = false)

        binding.toolbar.setNavigationOnClickListener { viewModel.navigator.goBack() }
        // The history screen is opened with true for homework and false for classwork.
        binding.textViewHomeworkHistory.setSafeOnClickListener {
            viewModel.navigator.openHomeworkHistory(lesson, true)
        }
        binding.textViewClassworkHistory.setSafeOnClickListener {
            viewModel.navigator.openHomeworkHistory(lesson, false)
        }
        // Only "spoType" gets the SPO label variants; any other value falls to the default texts.
        when (userSettings.getOrgType()) {
            "spoType" -> {
                binding.textViewClassworkHistory.text =
                    getString(R.string.diary_details_classwork_history_SPO)
                binding.textViewGradesTitle.text = getString(R.string.diary_details_grade_SPO)
            }

            else -> {
                binding.textViewClassworkHistory.text =
                    getString(R.string.diary_details_classwork_history)
                binding.textViewGradesTitle.text = getString(R.string.diary_details_grade)
            }
        }
        binding.classworkRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.classworkRecyclerView.adapter = classworksAdapter

        binding.homeworkRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.homeworkRecyclerView.adapter = homeworksAdapter

        binding.recyclerGradesComments.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerGradesComments.adapter = gradesCommentsAdapter

        // Visible only when the user is a teacher and the lesson is ADDITIONAL.
        binding.scanQrButton.isVisible =
            userSettings.isTeacher() && lesson.educationType == EducationType.ADDITIONAL
        binding.scanQrButton.setSafeOnClickListener {
            viewModel.navigator.openLessonQr(lesson)
        }
        setupToolbar(binding.toolbar)
    }

    override fun bindViewModel() {
        // Runs on every state emission, so each block below runs again each time: the grade chips
        // are cleared first and the adapters receive whole lists.
        viewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
            if (state.isLoading) {
                showProgressDialog(requireContext())
                // While loading, the empty placeholder shows unless state.isUpdating is set; once
                // loading ends it is hidden.
                updateEmptyState(!state.isUpdating)
            } else {
                dismissProgressDialog()
                updateEmptyState(false)
            }

            state.data?.let { diaryDetailsUiModel ->
                val cabinetDataColor = ContextCompat.getColor(requireContext(), R.color.black)
                val teacherColor = requireContext().getColor(R.color.dark_gray)
                // The teacher label is left out entirely when there is no teacher name, so no bare
                // label appears.
                val teacherText =
                    if (diaryDetailsUiModel.teacher.isNotEmpty())
                        (if (diaryDetailsUiModel.orgType == "spoType") getString(R.string.diary_details_teacher_SPO)
                        else getString(R.string.diary_details_teacher))
                    else
                        ""
                // Number and name appear together only when the number is non-empty and differs
                // from the name; for example, number "12" with name "12" shows just "12".
                val room: String =
                    if (diaryDetailsUiModel.roomNumber != "" && (diaryDetailsUiModel.roomNumber != diaryDetailsUiModel.roomName)) {
                        getString(R.string.diary_room_number, diaryDetailsUiModel.roomNumber, diaryDetailsUiModel.roomName)
                    } else {
                        diaryDetailsUiModel.roomName
                    }
                // Sport lessons omit the lesson type. Otherwise, for example, room "Gym" and type
                // "Lecture" give "Gym, Lecture", and the teacher label follows on a new line.
                val subGroup: String =
                    when (lesson.educationType == EducationType.SPORT) {
                        true -> room.trim()
                            .toString() + System.lineSeparator() + teacherText
                        false -> (room + ", ").plus(diaryDetailsUiModel.lessonType)
                            .trim()
                            .toString() + System.lineSeparator() + teacherText
                    }
                // SpanUtils receives this text with black and the teacher name with dark gray.
                binding.textViewCabinetData.text = SpanUtils.createColoredSpannable(
                    subGroup,
                    diaryDetailsUiModel.teacher,
                    cabinetDataColor,
                    teacherColor
                )

                // обновляем основную информацию о уроке
                binding.textViewDetailsDate.text = (diaryDetailsUiModel.lesson.startTime ?: Date()).formatDate()
                // The start time falls back to the current moment here, as on the date line above;
                // endTime has no fallback and is forced with !!, so it must be non-null.
                binding.textViewTimeInterval.text = getString(
                    R.string.lesson_double_lines_time,
                    (diaryDetailsUiModel.lesson.startTime ?: Date()).formatTime(),
                    diaryDetailsUiModel.lesson.endTime!!.formatTime(),
                )
                binding.textViewLesson.text = diaryDetailsUiModel.lesson.name
                binding.textViewSchoolData.text = diaryDetailsUiModel.building

                // bind theme
                val isThemeVisible = !diaryDetailsUiModel.theme.isNullOrEmpty()
                // The theme label and its divider hide together when the theme is null or empty.
                binding.textViewLessonTheme.isVisible = isThemeVisible
                binding.viewDividerLessonTheme.isVisible = isThemeVisible
                diaryDetailsUiModel.theme?.let { theme ->
                    binding.textViewLessonTheme.text = SpanUtils.createColoredSpannable(
                        firstText = if (diaryDetailsUiModel.orgType == "spoType") getString(R.string.diary_details_theme_SPO) else getString(R.string.diary_details_theme),
                        secondText = theme,
                        firstColor = cabinetDataColor,
                        secondColor = teacherColor
                    )
                }

                // bind comment
                val isCommentVisible = !diaryDetailsUiModel.comment.isNullOrEmpty()

                binding.textViewComment.isVisible = isCommentVisible
                binding.viewDividerComment.isVisible = isCommentVisible
                // Only the first comment entry is shown, after the label.
                if (!diaryDetailsUiModel.comment.isNullOrEmpty()) {
                    binding.textViewComment.text = SpanUtils.createColoredSpannable(
                        firstText = if (diaryDetailsUiModel.orgType == "spoType") getString(R.string.diary_details_comment_SPO) else getString(R.string.diary_details_comment),
                        secondText = diaryDetailsUiModel.comment.first().comment,
                        firstColor = cabinetDataColor,
                        secondColor = teacherColor
                    )
                }

                // Sport lessons replace grades with an attendance line. Other lessons show grade
                // chips, grade comments and both work lists, so the work lists are refreshed only
                // in the non-sport branch.
                when (lesson.educationType == EducationType.SPORT) {
                    true -> {
                        setGradesVisible(false)
                        setGradesCommentsVisible(false)
                        //sport case
                        if (lesson.grades.isNotEmpty()) {
                            // Attendance is read from the argument lesson's grades, not from the
                            // loaded data, and any grade at all shows the mark.
                            binding.sportAttendanceMark.isVisible = true
                            var builder =
                                SpannableStringBuilder().bold { append(getString(R.string.attendance_mark_sport)) }
                            builder = builder.append(" ").append(getString(R.string.attendance))
                            binding.sportAttendanceMark.text = SpannedString(builder)
                            // Only the first grade's absence reason is used; a blank reason leaves
                            // the reason line as it was.
                            val absenceReason = lesson.grades.first().absenceReason
                            if (!absenceReason.isNullOrEmpty() && !absenceReason.isBlank()) {
                                binding.sportAttendanceMarkReason.isVisible = true
                                var builderSpo =
                                    SpannableStringBuilder().bold { append(getString(R.string.attendance_reason_sport_title)) }
                                builderSpo = builderSpo.append(" ").append(absenceReason)
                                binding.sportAttendanceMarkReason.text = SpannedString(builderSpo)
                            }
                        }
                    }

                    false -> {
                        //std case
                        setGradesVisible(state = diaryDetailsUiModel.lesson.grades.isNotEmpty())
                        if (diaryDetailsUiModel.lesson.grades.isNotEmpty()) {
                            binding.layoutGrades.run {
                                // Clearing first stops chips from piling up when the state is
                                // emitted again.
                                removeAllViews()
                                diaryDetailsUiModel.lesson.grades.forEach { grade ->
                                    addView(GradeFormatter.createMarkChip(requireContext(), grade))
                                }
                            }
                        }

                        // bind gradesComments
                        setGradesCommentsVisible(state = !diaryDetailsUiModel.gradesComments.isNullOrEmpty())
                        if (!diaryDetailsUiModel.gradesComments.isNullOrEmpty()) {
                            // The adapter is given gradesComments only when it is non-empty;
                            // otherwise the section stays hidden.
                            gradesCommentsAdapter.setItems(diaryDetailsUiModel.gradesComments)
                        }

                        // bind work
                        homeworksAdapter.setItems(diaryDetailsUiModel.homeworks)
                        classworksAdapter.setItems(diaryDetailsUiModel.classworks)
                    }
                }
            }

            // A non-null attachFile is opened on every emission that carries it.
            state.attachFile?.let { file ->
                FileOpener.openFile(requireActivity(), file)
            }

            // Null or empty messages are ignored.
            state.errorMessage.let {
                if (!it.isNullOrEmpty()) {
                    showError(it)
                }
            }
        }
    }

    /**
     * Receives the picker result started by openHomeworkFilesChooser (998) or
     * openClassworkFilesChooser (999).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are dropped without a message.
        if (resultCode != Activity.RESULT_OK) return
        // 998 - homework files, 999 - classwork files
        if (requestCode == 998 || requestCode == 999) {
            // onAttachClick must have stored the bottom row and its position; if entryId, id,
            // homeworkId or the position is missing, the pick is ignored.
            if (viewModel.state.currentData?.entryId == null) return
            if (viewModel.state.currentData?.id == null) return
            if (viewModel.state.currentPosition == null) return
            if (viewModel.state.currentData?.homeworkId == null) return
            // A result without a data URI does nothing. The new attachment copies the bottom row's
            // ids so the later filters can match it to its entry.
            data?.data?.let { uri ->
                val attachFile = HomeworkAttachUIModel(
                    id = viewModel.state.currentData!!.id,
                    entryId = viewModel.state.currentData!!.entryId,
                    homeworkId = viewModel.state.currentData!!.homeworkId,
                    localUri = uri,
                    editable = true
                )
                // If the resolver reports no type, attachFile.type keeps its model default, which
                // must then be in SUPPORTED_TYPES to pass.
                requireContext().contentResolver.getType(uri)?.let {
                    attachFile.type = it
                }
                if (attachFile.type !in MimeTypes.SUPPORTED_TYPES) {
                    showError(getString(R.string.tech_support_extention_error))
                    return
                }
                requireContext().contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                    val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                    // An empty cursor ignores the picked file. A missing column gives no name or a
                    // size of zero.
                    if (!cursor.moveToFirst()) return@use
                    val name = if (nameIndex >= 0) cursor.getString(nameIndex) else null
                    val size = if (sizeIndex >= 0) cursor.getLong(sizeIndex) else 0L
                    // Without a display name, the file is named after the current time in
                    // milliseconds.
                    attachFile.name = name ?: Date().time.toString()
                    // files of 10 MB and more are rejected
                    if (size >= 10485760) {
                        // The limit is 10 × 1024 × 1024 bytes, so 10485759 bytes passes and
                        // 10485760 bytes is rejected; a size read as 0 always passes.
                        showError(getString(R.string.tech_support_attach_error_size))
                    } else {
                        // Request code 998 routes the file to the homework list and 999 to
                        // classwork.
                        addAttachFile(attachFile, 998 == requestCode)
                    }
                }
            }
        }
    }

    /**
     * The title, divider and chip layout share one visibility.
     */
    private fun setGradesVisible(state: Boolean) {
        binding.textViewGradesTitle.isVisible = state
        binding.viewDividerGrades.isVisible = state
        binding.layoutGrades.isVisible = state
    }

    private fun setGradesCommentsVisible(state: Boolean) {
        binding.textViewGradesCommentsTitle.isVisible = state
        binding.viewDividerGradesComments.isVisible = state
        binding.recyclerGradesComments.isVisible = state
    }

    /**
     * Shows the placeholder when empty. The history links depend on education type: GENERAL shows
     * both when there is data, SPORT and ADDITIONAL show only the homework link, and
     * EXTRACURRICULAR shows neither.
     */
    private fun updateEmptyState(empty: Boolean) = with(binding) {
        bgView.isVisible = empty
        tvNoData.isVisible = empty
        when (lesson.educationType) {
            EducationType.GENERAL -> {
                textViewClassworkHistory.isVisible = !empty
                textViewHomeworkHistory.isVisible = !empty
            }

            EducationType.SPORT -> {
                textViewClassworkHistory.isVisible = false
                textViewHomeworkHistory.isVisible = !empty
            }

            EducationType.ADDITIONAL -> {
                textViewClassworkHistory.isVisible = false
                textViewHomeworkHistory.isVisible = !empty
            }

            EducationType.EXTRACURRICULAR -> {
                textViewClassworkHistory.isVisible = false
                textViewHomeworkHistory.isVisible = false
            }
        }
    }

    /**
     * Stores the position and model in viewModel.state first, because onActivityResult reads them
     * after the picker returns. Two limits of 10 files follow, first for this entry (matched by
     * entryId and id), then for the whole section; for example, 3 files here but 10 in the section
     * is still refused.
     */
    fun onAttachClick(position: Int, model: HomeworkBottomUIModel, isHomeWork: Boolean) {
        viewModel.state.currentPosition = position
        viewModel.state.currentData = model
        val entryFiles = if (isHomeWork) {
            homeworkFiles.filter {
                val file = it as HomeworkAttachUIModel
                file.entryId == viewModel.state.currentData?.entryId &&
                    file.id == viewModel.state.currentData?.id
            }
        } else {
            classworkFiles.filter {
                val file = it as HomeworkAttachUIModel
                file.entryId == viewModel.state.currentData?.entryId &&
                    file.id == viewModel.state.currentData?.id
            }
        }
        if (entryFiles.size >= 10) {
            showError(getString(R.string.tech_support_attach_error_count))
        } else if (isHomeWork) {
            if (homeworkFiles.size >= 10) {
                showError(getString(R.string.tech_support_attach_error_count))
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestPermissionsIfNeeded(
                    homeworkPermissionLauncher,
                    listOf(
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_AUDIO
                    )
                ) { openHomeworkFilesChooser() }
            } else {
                requestPermissionIfNeeded(
                    homeworkPermissionLauncher,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) { openHomeworkFilesChooser() }
            }
        } else if (classworkFiles.size >= 10) {
            showError(getString(R.string.tech_support_attach_error_count))
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Same permission split as the homework branch, leading to the classwork picker.
            requestPermissionsIfNeeded(
                classworkPermissionLauncher,
                listOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO
                )
            ) { openClassworkFilesChooser() }
        } else {
            requestPermissionIfNeeded(
                classworkPermissionLauncher,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) { openClassworkFilesChooser() }
        }
    }

    /**
     * Asks for confirmation: only the positive button runs HomeworkSaveAction for this bottom row,
     * and cancel just closes the dialog.
     */
    fun showDeleteDialog(model: HomeworkBottomUIModel, isHomeWork: Boolean) {
        val deleteAction = HomeworkSaveAction(this, isHomeWork, model)
        val message = if (isHomeWork) {
            getString(R.string.diary_details_remove_homework_message)
        } else {
            // Classwork uses the SPO message only for "spoType"; "schoolType" and any other value
            // get the default.
            when (userSettings.getOrgType()) {
                "schoolType" -> getString(R.string.diary_details_remove_classwork_message)
                "spoType" -> getString(R.string.diary_details_remove_classwork_message_SPO)
                else -> getString(R.string.diary_details_remove_classwork_message)
            }
        }
        AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(getString(R.string.diary_details_remove_homework)) { _, _ -> deleteAction() }
            .setNegativeButton(getString(R.string.cancel)) { _, _ -> }
            .create()
            .show()
    }

    /**
     * model.edit chooses the mode. Editing rebuilds the section through enableEditMode. Otherwise
     * a fresh bottom row goes right after the add row and the add row's button is hidden; for
     * example, an add row at 4 gets its bottom row at 5, and later rows shift by one.
     */
    fun onAddClick(position: Int, model: HomeworkAddUIModel, isHomeWork: Boolean) {
        if (model.edit) {
            viewModel.state.data?.let { data ->
                if (isHomeWork) {
                    data.homeworks = enableEditMode(data.homeworks, model, isHomeWork)
                    homeworksAdapter.setItems(data.homeworks)
                    homeworksAdapter.notifyDataSetChanged()
                } else {
                    data.classworks = enableEditMode(data.classworks, model, isHomeWork)
                    classworksAdapter.setItems(data.classworks)
                    classworksAdapter.notifyDataSetChanged()
                }
            }
        } else {
            val bottomItem = HomeworkBottomUIModel(model.id, model.entryId, model.homeworkId)
            viewModel.state.data?.let { data ->
                val item = if (isHomeWork) data.homeworks[position] else data.classworks[position]
                if (item is HomeworkAddUIModel) {
                    item.needShowButton = false
                    if (isHomeWork) {
                        data.homeworks[position] = item
                    } else {
                        data.classworks[position] = item
                    }
                }
                if (isHomeWork) {
                    data.homeworks.add(position + 1, bottomItem)
                    homeworksAdapter.setItems(data.homeworks)
                    homeworksAdapter.notifyDataSetChanged()
                } else {
                    data.classworks.add(position + 1, bottomItem)
                    classworksAdapter.setItems(data.classworks)
                    classworksAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Both attachment kinds open the same way, and any other row type is ignored.
     */
    fun onFileNameClick(item: Identifiable) {
        if (item is HomeworkAttachUIModel) {
            openFile(item.localUri, item.type, item.remoteUrl, item.name)
        } else if (item is HomeworkEntryAttachUIModel) {
            openFile(item.localUri, item.type, item.remoteUrl, item.name)
        }
    }

    /**
     * Deletes attached file from the attachment area.
     *
     * @param file file to be deleted
     */
    fun deleteAttachFile(file: HomeworkAttachUIModel, isHomeWork: Boolean) {
        // Builds a new list without the removed row, gives each editable attachment its new index,
        // then rebuilds the section's files list from every attachment row left. For example,
        // removing the row at 2 moves an editable attachment from 3 to 2.
        viewModel.state.data?.let { data ->
            val items = ArrayList<Identifiable>()
            if (isHomeWork) {
                // Rows are matched by equality with file, so every equal row is removed.
                items.addAll(data.homeworks.filter { it != file })
                data.homeworks = items
                homeworksAdapter.setItems(data.homeworks)
                homeworksAdapter.notifyDataSetChanged()
            } else {
                items.addAll(data.classworks.filter { it != file })
                data.classworks = items
                classworksAdapter.setItems(data.classworks)
                classworksAdapter.notifyDataSetChanged()
            }
            // mapIndexed is used for its side effect on position, and the result is then narrowed
            // to attachment rows.
            val attachFiles = items.mapIndexed { index, item ->
                if (item is HomeworkAttachUIModel) {
                    if (item.editable) {
                        item.position = index
                    }
                }
                item
            }.filterIsInstance<HomeworkAttachUIModel>()
            if (isHomeWork) {
                homeworkFiles = ArrayList<Identifiable>().apply { addAll(attachFiles) }
            } else {
                classworkFiles = ArrayList<Identifiable>().apply { addAll(attachFiles) }
            }
        }
    }

    /**
     * Submits the files whose id, entryId and homeworkId all match the bottom row. ADDITIONAL
     * lessons update the matching entry in viewModel.studentHomeworks, which must contain one with
     * this homework id or first throws NoSuchElementException. Other lessons send a new
     * HomeworkFormModel.
     */
    fun onSaveClick(comment: String, model: HomeworkBottomUIModel, isHomeWork: Boolean) {
        val files = (if (isHomeWork) homeworkFiles else classworkFiles).filter {
            val file = it as HomeworkAttachUIModel
            file.id == model.id && file.entryId == model.entryId && file.homeworkId == model.homeworkId
        }
        if (lesson.educationType == EducationType.ADDITIONAL) {
            val homework = viewModel.studentHomeworks.first {
                it.aeHomeworkEntry?.aeHomework?.id == model.homeworkId
            }
            // The comment is written onto the found homework object before it is passed as
            // previousAeHomework.
            homework.comment = comment
            viewModel.submitHomework(files, previousAeHomework = homework, entryId = model.id, lesson = lesson)
        } else {
            val form = HomeworkFormModel(
                comment,
                homeworkEntry = HomeworkEntryFormModel(model.entryId, model.homeworkId)
            )
            viewModel.submitHomework(files, form, entryId = model.id, lesson = lesson)
        }
    }

    fun openClassworkFilesChooser() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, MimeTypes.SUPPORTED_TYPES)
        startActivityForResult(intent, 999)
    }

    /**
     * Homework version of the picker, using request code 998.
     */
    private fun openHomeworkFilesChooser() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, MimeTypes.SUPPORTED_TYPES)
        startActivityForResult(intent, 998)
    }

    /**
     * Inserts the picked file at the stored position, which holds the bottom row, so the file
     * lands just above it and the bottom row moves down one; for example, a bottom row at 6 puts
     * the file at 6 and the bottom row at 7. That slot must still hold a HomeworkBottomUIModel for
     * the cast, and a null position does nothing.
     */
    private fun addAttachFile(attachFile: HomeworkAttachUIModel, isHomeWork: Boolean) {
        viewModel.state.data?.let { data ->
            val position = viewModel.state.currentPosition ?: -1
            if (position > -1) {
                if (isHomeWork) {
                    val bottomItem = data.homeworks[position] as HomeworkBottomUIModel
                    // The comment from the stored model is copied onto the row at that position.
                    bottomItem.comment = viewModel.state.currentData?.comment
                    data.homeworks.add(position, attachFile)
                    attachFile.position = position
                    // The section's files list is appended to, not rebuilt, so its count grows
                    // toward the limit of 10.
                    homeworkFiles.add(attachFile)
                    homeworksAdapter.setItems(data.homeworks)
                    homeworksAdapter.notifyDataSetChanged()
                } else {
                    val bottomItem = data.classworks[position] as HomeworkBottomUIModel
                    bottomItem.comment = viewModel.state.currentData?.comment
                    data.classworks.add(position, attachFile)
                    attachFile.position = position
                    classworkFiles.add(attachFile)
                    classworksAdapter.setItems(data.classworks)
                    classworksAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * A local URI opens in a viewer with read access granted; otherwise a remote path is
     * downloaded through the view model. With neither, nothing happens.
     */
    private fun openFile(intentUri: Uri?, type: String?, filepath: String?, fileName: String?) {
        if (intentUri != null) {
            val intent = Intent(Intent.ACTION_VIEW)
                .apply {
                    setDataAndType(intentUri, type)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // When no app can show this type, the user gets a dialog instead of an uncaught
                // exception.
                showOkDialog(requireContext(), requireContext().getString(R.string.teacher_homework_attach_error)) {}
            }
        } else if (filepath != null) {
            // pendingFile must be set before downloadFile runs, whether directly or after the
            // permission grant; a null name becomes an empty string.
            viewModel.pendingFile = PendingDownloadFile(filepath, fileName.orEmpty())
            // Android 11 and later download without asking, while older versions need
            // WRITE_EXTERNAL_STORAGE first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                viewModel.downloadFile()
            } else {
                requestPermissionIfNeeded(
                    downloadPermissionLauncher,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) { viewModel.downloadFile() }
            }
        }
    }

    /**
     * Rebuilds the list for editing an entry: its attachments become editable and are placed
     * after its add item together with a new bottom item carrying the entry comment.
     */
    private fun enableEditMode(
        oldHomework: ArrayList<Identifiable>,
        data: HomeworkAddUIModel,
        isHomeWork: Boolean
    ): ArrayList<Identifiable> {
        // Walks the list once, treating rows whose id equals "<data.id>-<data.entryId>" as the
        // entry. The entry's build row gives the comment and is dropped, and its attachments are
        // collected. At its add row, the add row, the collected attachments and the bottom row are
        // appended. For example, [Build, A1, A2, Add, X] becomes [Add, A1, A2, Bottom, X].
        val bottomItem = HomeworkBottomUIModel(data.id, data.entryId, data.homeworkId)
        var attachments = ArrayList<Identifiable>()
        val result = ArrayList<Identifiable>()
        for (item in oldHomework) {
            if (item.id == "${data.id}-${data.entryId}") {
                when (item) {
                    is HomeworkBuildUIModel -> bottomItem.comment = item.comment
                    is HomeworkAttachUIModel -> {
                        item.editable = true
                        attachments.add(item)
                    }
                    is HomeworkAddUIModel -> {
                        // The add button is hidden while the entry is being edited.
                        item.needShowButton = false
                        result.add(item)
                        attachments.add(bottomItem)
                        result.addAll(attachments)
                    }
                    else -> result.add(item)
                }
            } else {
                // A new list, so attachments gathered before an unrelated row are not attached to
                // a later add row.
                attachments = ArrayList()
                result.add(item)
            }
        }
        // Editable attachments take their index in the new list, so A1 is at 1 and A2 at 2 in the
        // example. All attachment rows, editable or not, then replace the section's files list.
        val attachFiles = result.mapIndexed { index, item ->
            if (item is HomeworkAttachUIModel) {
                if (item.editable) {
                    item.position = index
                }
            }
            item
        }.filterIsInstance<HomeworkAttachUIModel>()
        if (isHomeWork) {
            homeworkFiles = ArrayList<Identifiable>().apply { addAll(attachFiles) }
        } else {
            classworkFiles = ArrayList<Identifiable>().apply { addAll(attachFiles) }
        }
        return result
    }

    companion object
}
