/*
 * Builds the school journal grid of one group and renders it. The file also holds the date format,
 * mark conversion and ISO date parsing that the extracurricular loader uses too. The window is the
 * non-vacation study period that holds the current date, found through the group's period
 * schedule, or 30 days on each side of that date when there is none. Students, lessons, marks,
 * attendances and homeworks then load in parallel. Lessons become columns with homework and
 * classwork split, and each pupil's row carries marks plus empty cells standing for absences. A
 * missing student, lesson or mark result renders the reload state.
 */
package app.journal.melbevo

import app.auth.session.toDateString
import app.auth.session.toLocalDate
import app.ui.util.GradeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import ru.talrilix.school.data.model.StudentData
import ru.talrilix.school.data.model.network.diary.MarkModel
import ru.talrilix.school.data.model.ui.diary.GradeUiModel
import ru.talrilix.school.data.model.ui.journal.ControlFormUiModel
import ru.talrilix.school.data.model.ui.journal.JournalDateUiModel
import ru.talrilix.school.data.model.ui.journal.JournalStudentUiModel
import ru.talrilix.school.data.model.ui.journal.PeriodType
import ru.talrilix.school.data.model.ui.journal_class.JournalGroupUIModel
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The school journal of one group: a column per lesson of the study period that holds the current
 * date (its homework and classwork attached), a row per pupil with the marks of each lesson. With a
 * control form chosen (fast mode) only that form's marks are shown.
 */
internal class JournalDataCoroutine(
    private val viewModel: JournalViewModel,
    private val group: JournalGroupUIModel,
    private val controlForm: ControlFormUiModel?
) {

    /**
     * Async requests run as children of the given scope; return@with ends the load without a grid.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        with(scope) {
            val repository = viewModel.networkRepository
            viewModel.render(
                JournalViewState(
                    isLoading = true,
                    educationLevelIds = viewModel.state.educationLevelIds,
                    subjectId = group.subjectId,
                    selectedControlForm = controlForm
                )
            )
            // The period lookup runs sequentially before the parallel requests, since their window
            // depends on it. A failure anywhere in the chain (no group, no schedule, no matching
            // period) gives null and the 30-day fallback. Periods with isVacation null are skipped
            // just like vacations.
            val day = viewModel.currentDate
            // The study period holding the day; without one, a month on each side of it.
            val period = repository.getGroups(group.groupId.toString())?.firstOrNull()?.periodsScheduleId
                ?.let { repository.getPeriodSchedules(listOf(it)) }?.firstOrNull()?.periods
                ?.filter { it.isVacation == false }
                ?.firstOrNull { parse(it.beginDate) <= day && day <= parse(it.endDate) }
            // Both ends come from the same period, so a found period replaces the fallback on both
            // sides at once.
            val begin = period?.let { parse(it.beginDate) } ?: Date(day.time - MONTH)
            val end = period?.let { parse(it.endDate) } ?: Date(day.time + MONTH)

            val students = async { repository.getStudents(group.studentIds.orEmpty())?.filterIsInstance<StudentData>() }
            // Schedule models come for the whole window and are narrowed to this group here.
            val lessons = async { repository.getScheduleModels(begin, end)?.filter { it.groupId == group.groupId } }
            val marks = async { repository.getMarksByGroups(begin, end, listOf(group.groupId)) }
            // Attendances use the view model's own fetcher; a null list or null items just mean no
            // absence cells, not a reload.
            val attendances = async { viewModel.JournalGetDataCoroutine(group).GroupAttendanceFetcher(begin, end).invokeSuspend() }
            // A homework failure is logged and only leaves the columns without homework.
            val homeworks = async {
                try {
                    repository.serverApi.getHomeworks(
                        repository.userPreferences.authCookie, begin.toDateString(), end.toDateString(), group.groupId, 1
                    ).execute().body()
                } catch (e: Throwable) {
                    Timber.e(e)
                    null
                }
            }
            val studentsValue = students.await()
            val lessonsValue = lessons.await()
            val marksValue = marks.await()
            val homeworksValue = homeworks.await().orEmpty()
            val attendancesValue = attendances.await().orEmpty().filterNotNull()
            // Only these three results are required; attendances and homeworks were already turned
            // into empty lists.
            if (studentsValue == null || lessonsValue == null || marksValue == null) {
                viewModel.render(viewModel.reloadState())
                return@with
            }

            // Columns follow the ISO text order; a lesson without isoDateTime sorts first.
            // SimpleDateFormat parses from the start of the text, so trailing seconds are ignored.
            // Null or unreadable text gives the current time.
            val days = lessonsValue.sortedBy { it.isoDateTime }.map { lesson ->
                val date = runCatching {
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.forLanguageTag("ru")).parse(lesson.isoDateTime ?: "")
                }.getOrNull() ?: Date()
                // A homework belongs to the lesson of the day it was set on.
                val ofDay = homeworksValue.filter { it.dateAssignedOn == DISPLAY_DATE.format(date) }
                // Every lesson on a day gets all homework of that day, split by the classroom
                // flag; a null flag counts as homework.
                JournalDateUiModel(
                    date = date,
                    lessonId = lesson.lessonId ?: 0,
                    lessonScheduleItemId = lesson.id,
                    subjectId = group.subjectId,
                    homeWork = ofDay.filter { it.isClassRoomJob != true },
                    classWork = ofDay.filter { it.isClassRoomJob == true },
                    lessonTheme = lesson.lessonName,
                    groupId = group.groupId,
                    lastDatePeriod = end.toLocalDate()
                )
            }
            // Grade type from preferences, used by toGrade to format each mark.
            val gradeType = viewModel.userPreferences.getGradeType()
            // Rows keep the group's students (all when it has no id list), numbered from 1 in
            // short-name order. Marks keep the pupil's own, restricted to the chosen control form
            // if any, with scheduleLessonId as their lesson. Absences are added only without a
            // control form, and only when their lesson is one of the columns. Each becomes an
            // empty grade keyed by the absence id and dated with that column's date.
            val studentModels = studentsValue
                .filter { group.studentIds?.contains(it.id) ?: true }
                .sortedBy { it.shortName }
                .mapIndexed { index, student ->
                    JournalStudentUiModel(
                        id = student.id,
                        position = index + 1,
                        name = student.shortName,
                        fullName = student.userName,
                        subjectId = group.subjectId,
                        groupId = group.groupId,
                        marks = marksValue
                            .filter { it.studentProfileId == student.id }
                            .filter { controlForm == null || it.controlFormId == controlForm.id }
                            .map { toGrade(it, gradeType, it.scheduleLessonId) } +
                            // The pupil's absences stand in their lessons' cells (the grade text shows one as attendance).
                            attendancesValue.filter { controlForm == null && it.studentProfileId == student.id }.mapNotNull { absence ->
                                days.firstOrNull { it.lessonScheduleItemId == absence.scheduleLessonId }?.let {
                                    GradeUiModel(isEmptyId = absence.id, isEmpty = true, date = it.date, scheduleLessonId = absence.scheduleLessonId)
                                }
                            },
                        selectedPeriodType = PeriodType.NONE
                    )
                }
            // Same subject and control form as the loading state, with the grid as name, columns
            // and rows.
            val newState = JournalViewState(
                filteredData = Triple(group.name, days, studentModels),
                educationLevelIds = viewModel.state.educationLevelIds,
                subjectId = group.subjectId,
                selectedControlForm = controlForm
            )
            viewModel.render(newState)
        }
    }

    private companion object {
        /**
         * 2,592,000,000 ms, kept in Long because it does not fit an Int.
         */
        const val MONTH = 30L * 24 * 60 * 60 * 1000
    }
}

/**
 * Shared instance used both to match homework assignment days and to read mark dates in toGrade.
 */
internal val DISPLAY_DATE = SimpleDateFormat("dd.MM.yyyy", Locale.forLanguageTag("ru"))

/** A mark as the journal grid shows it; each loader passes the lesson id its kind of mark carries. */
internal fun toGrade(mark: MarkModel, gradeType: String, scheduleLessonId: Int?) = GradeUiModel(
    id = mark.id,
    grade = GradeFormatter.formatMarkValue(gradeType, mark),
    gradeOrigin = mark.values?.firstOrNull()?.grade?.origin,
    gradeType = mark.gradeSystemType,
    weight = mark.weight,
    controlFormId = mark.controlFormId,
    isExam = mark.isExam ?: false,
    date = runCatching { DISPLAY_DATE.parse(mark.date ?: "") }.getOrNull() ?: Date(),
    isPoint = mark.isPoint ?: false,
    pointDate = mark.pointDate,
    scheduleLessonId = scheduleLessonId
)

/** A study period's date, ISO as the period schedules give it. */
internal fun parse(date: String?): Date =
    runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.forLanguageTag("ru")).parse(date ?: "") }.getOrNull() ?: Date()
