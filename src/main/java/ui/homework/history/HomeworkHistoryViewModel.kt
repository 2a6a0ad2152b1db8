/*
 * Loads a lesson's homework history from the school repository and turns it into view states that
 * the view model keeps. Each of the view model's three load methods starts a loader in
 * viewModelScope on the IO dispatcher. EcHomeworkHistoryLoader works through the view model's
 * repository, preferences and render. It first renders a loading state and fetches the student,
 * the schedule and the marks. It then runs four lookups at once, builds a lesson model for each
 * scheduled lesson, and links each homework of the lesson's subject to one of those lessons.
 * Results are sorted and rendered as one state, and setState replaces the whole stored state.
 */
package ui.homework.history

import app.auth.session.toDateString
import app.lesson.types.LessonType
import app.ui.util.GradeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import ru.talrilix.school.data.model.network.homework.EcHomework
import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.data.model.ui.diary.GradeUiModel
import ru.talrilix.school.data.model.ui.diary.LessonUiModel
import ru.talrilix.school.data.model.ui.diary_details.HomeworkHistoryUIModel
import ru.talrilix.school.R
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import app.auth3.UserPreferences
import app.chat.data.SchoolRepository
import app.resources.BaseViewModel
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Everything it reads and renders goes through the given view model, so it changes only that view
 * model's state.
 */
class EcHomeworkHistoryLoader(private val viewModel: HomeworkHistoryViewModel, private val lesson: LessonUiModel) {
        suspend operator fun invoke(scope: CoroutineScope) {
            with(viewModel) {
            render(HomeworkHistoryViewState(isLoading = true))

            // History covers the month before the lesson start
            val calendar = Calendar.getInstance()
            // Example: a start of 10:00 on the 15th gives dateFrom 10:00 on the 15th of the
            // previous month and dateTo the start itself; with no start time both bounds come from
            // the current moment.
            calendar.time = lesson.startTime ?: Date()
            calendar.add(Calendar.MONTH, -1)
            val dateFrom = calendar.time
            val dateTo = lesson.startTime ?: Date()

            val student = networkRepository.getStudent(userPreferences.getStudentId())

            // With no student the loader renders the error and returns before any schedule
            // request.
            if (student == null) {
                render(HomeworkHistoryViewState(errorMessage = contextHolder.getString(R.string.error_system_not_available_message)))
                return
            }

            val lessons = networkRepository.getEcLessonSchedule(dateFrom, dateTo, listOf(student.id))
            val marks = networkRepository.getMarks(dateFrom, dateTo)
            // Null when marks failed; orEmpty below then passes no ids to the control form call.
            val controlFormIds = marks?.mapNotNull { it.controlFormId }
            // A set, so lessons sharing a room request it once.
            val roomIds = lessons?.mapNotNull { it.roomId }?.toSet() ?: emptySet()

            val rooms = scope.async { EcRoomCall(networkRepository, roomIds)() }
            val homeworks = scope.async { EcHomeworkCall(networkRepository, dateFrom, dateTo)() }
            val awareJournals = scope.async { EcAwareJournalsCall(networkRepository, dateFrom, dateTo)() }
            val controlForms = scope.async { EcMarksControlFormCall(networkRepository, controlFormIds.orEmpty())() }
            // Lessons without an activity add 0, and the set removes repeats, so ids 5, 5 and null
            // become 5 and 0; this request runs while the four async calls are pending.
            val activities = networkRepository.getPagedItems(activityIds = lessons?.map { it.ecActivityId ?: 0 }?.toSet()?.toList() ?: emptyList())

            val roomsData = rooms.await()
            var homeworksData = homeworks.await()
            val journalsData = awareJournals.await()
            var controlFormsData = controlForms.await()

            // Every source must be non-null; if any one is missing the code below renders the
            // error with an empty list.
            if (lessons != null && roomsData != null && marks != null && homeworksData != null && journalsData != null && controlFormsData != null) {
                // Keep only homework of the lesson's subject and control forms that are not deleted
                homeworksData = homeworksData.filter { it.homeworkEntry?.homework?.ecActivityId!! == lesson.subjectId }
                val lessonsList = mutableListOf<LessonUiModel>()
                // Forms with a null or empty deletedAt are kept, so exam names come only from
                // those forms.
                controlFormsData = controlFormsData.filter { it.deletedAt.isNullOrEmpty() }

                lessons.forEach { item ->
                    val room = roomsData.find { it.id == item.roomId }
                    // A mark belongs to a lesson by scheduleLessonId, and gets an exam name only
                    // when its controlFormId is set and matches a kept form.
                    val lessonMarks = marks.filter { it.scheduleLessonId == item.id }.map {
                        GradeUiModel(
                            grade = GradeFormatter.formatMarkValue(userPreferences.getGradeType(), it),
                            weight = it.weight,
                            controlFormId = it.controlFormId,
                            examName = controlFormsData.find { form -> it.controlFormId != null && form.id == it.controlFormId }?.name,
                            isExam = it.isExam ?: false
                        )
                    }.toMutableList()

                    val attendances = student.attendances
                    // Lesson dates are parsed with the 'T' pattern; a missing or unparsable date
                    // falls back to today, so such a lesson matches attendances dated today.
                    val attendancesFiltered = attendances.filter { a ->
                        a.scheduleLessonId == item.id && a.date == ((try { SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.forLanguageTag("ru")).parse(item.date ?: "") } catch (e: Throwable) { null }) ?: Date()).toDateString()
                    }

                    // Attendance records of the lesson are shown as empty grades
                    lessonMarks.addAll(attendancesFiltered.map { GradeUiModel(grade = contextHolder.getString(R.string.diary_lesson_empty)) })

                    val homeworks = mutableListOf<EcHomework>()

                    // Ids with no matching homework among the subject-filtered list are skipped,
                    // so hasHomework counts only homework of this subject.
                    item.homeworksToVerify?.forEach { homeworkId ->
                        val homework = homeworksData.find { it.homeworkEntry?.homework?.id == homeworkId }?.homeworkEntry?.homework

                        if (homework != null) {
                            homeworks.add(homework)
                        }
                    }

                    val activity = activities?.find { it.id == item.ecActivityId }

                    // The start is parsed from date plus beginTime plus ":00", so "09:30" becomes
                    // "09:30:00"; duration is parsed the same way and only its minutes field is
                    // kept, so "00:45" gives 45.
                    val lessonModel = LessonUiModel(
                        id = item.id!!,
                        name = activity?.name ?: "",
                        roomId = item.roomId ?: -1,
                        subjectId = activity?.id,
                        roomName = room?.name ?: "",
                        startTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.forLanguageTag("ru")).parse((item.date + " " + item.beginTime + ":00").toString()) ?: Date(),
                        duration = (SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.forLanguageTag("ru")).parse((item.date + " " + item.duration + ":00").toString()) ?: Date()).minutes,
                        grades = lessonMarks,
                        replaced = false,
                        lessonType = LessonType.NORMAL,
                        lessonName = item.ecCourseCalendarLessonName,
                        hasHomework = homeworks.isNotEmpty(),
                        homeworkIds = homeworks.map { it.id },
                        teacherId = item.teacherId ?: -1,
                        isNoJournals = journalsData.isEmpty(),
                        educationType = EducationType.EXTRACURRICULAR,
                        schoolName = userPreferences.getSchool()
                    )

                    lessonsList.add(lessonModel)
                }

                // Each homework is linked to the first lesson whose homeworkIds hold its
                // homeworkId, and it keeps a null lesson when none does.
                val subjectHomeworks = homeworksData.map {
                    val subject = lessonsList.find { subject -> subject.homeworkIds?.contains(it.homeworkEntry?.homeworkId) == true }

                    return@map HomeworkHistoryUIModel(
                        id = it.homeworkEntryId,
                        date = try {
                            // A missing datePreparedFor parses an empty string, which throws, so
                            // both missing and malformed dates become the current moment.
                            SimpleDateFormat("dd.MM.yyyy", Locale.forLanguageTag("ru")).parse(it.homeworkEntry?.homework?.datePreparedFor ?: "")
                        } catch (ex: Throwable) { Date() },
                        task = it.homeworkEntry?.description,
                        lessonUIModel = subject
                    )
                }.toMutableList()

                // Sorted in place with EcHomeworkDateComparator before the single success render.
                subjectHomeworks.sortWith(EcHomeworkDateComparator())

                render(HomeworkHistoryViewState(homeworkHistory = subjectHomeworks))
                return
            }

            // Logs only when a Timber tree is planted.
            if (Timber.treeCount() > 0) {
                Timber.e(null as Throwable?, "Method return null")
            }

            // The failure state carries an empty list as well as the message, so any earlier
            // history is cleared.
            render(HomeworkHistoryViewState(homeworkHistory = emptyList(), errorMessage = contextHolder.getString(R.string.error_system_not_available_message)))
            }
        }
    }

class HomeworkHistoryViewModel(
    val userPreferences: UserPreferences,
    val networkRepository: SchoolRepository
) : BaseViewModel<HomeworkHistoryViewState>() {

    /**
     * Replaced whole by setState and returned as is by state.
     */
    private var current = HomeworkHistoryViewState()

    /**
     * Returns whatever setState stored last, starting from a default state.
     */
    public override val state: HomeworkHistoryViewState
        get() = current

    /**
     * Routes prepared states straight into setState.
     */
    override fun prepareState(state: HomeworkHistoryViewState) = setState(state)

    /**
     * fullHistory is passed through unchanged to HistoryLoadCoroutine, which runs in the launched
     * IO coroutine.
     */
    fun loadHomeworkHistory(lesson: LessonUiModel, fullHistory: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            HistoryLoadCoroutine(
                this@HomeworkHistoryViewModel,
                lesson,
                fullHistory
            ).run(this)
        }
    }

    /**
     * Gives the loader the launched coroutine's scope, so its async calls belong to this job.
     */
    fun loadEcHomeworkHistory(lesson: LessonUiModel) {
        viewModelScope.launch(Dispatchers.IO) {
            EcHomeworkHistoryLoader(
                this@HomeworkHistoryViewModel,
                lesson
            )(this)
        }
    }

    /**
     * Started like the other loaders: on the IO dispatcher in viewModelScope, with this view model
     * and the lesson.
     */
    fun loadAeHomeworkHistory(lesson: LessonUiModel) {
        viewModelScope.launch(Dispatchers.IO) {
            LoadAeHomeworkHistory(
                this@HomeworkHistoryViewModel,
                lesson
            )(this)
        }
    }

    /**
     * Replaces the stored state as a whole; nothing here merges fields or notifies observers.
     */
    fun setState(state: HomeworkHistoryViewState) {
        current = state
    }
}
