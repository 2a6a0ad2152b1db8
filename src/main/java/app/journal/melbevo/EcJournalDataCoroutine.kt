/*
 * Builds the journal grid of one extracurricular group over a window of 30 days on each side of
 * the view model's current date, and renders it. It first renders a loading state. It then starts
 * four parallel requests in the caller's scope: students, schedule items, marks and homeworks.
 * Lessons become date columns ordered by day and begin time. Students become rows ordered by short
 * name, each mark placed in its lesson's column. A missing student, lesson or mark result renders
 * the reload state instead, while missing homeworks only leave the columns without homework.
 */
package app.journal.melbevo

import app.auth.session.toDateString
import app.auth.session.toDateTimeString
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
 * The journal of one extracurricular group: a column per lesson from a month before to a month
 * after the current date (its homework attached), a row per pupil with the marks of each lesson.
 * The extracurricular counterpart of JournalDataCoroutine.
 */
internal class EcJournalDataCoroutine(
    private val viewModel: JournalViewModel,
    private val group: JournalGroupUIModel,
    private val controlForm: ControlFormUiModel?
) {

    /**
     * Runs inside the given scope so the async requests below are its children; return@with ends
     * the load early without rendering a grid.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        with(scope) {
            val repository = viewModel.networkRepository
            // The loading state already carries the subject and the chosen control form, so the
            // screen keeps them while the data arrives.
            viewModel.render(
                JournalViewState(
                    isLoading = true,
                    educationLevelIds = viewModel.state.educationLevelIds,
                    subjectId = group.subjectId,
                    selectedControlForm = controlForm
                )
            )
            val day = viewModel.currentDate
            // MONTH is a fixed 30 days, not a calendar month: from 1 June 12:00 the window runs
            // from 2 May 12:00 to 1 July 12:00.
            val begin = Date(day.time - MONTH)
            val end = Date(day.time + MONTH)

            // A group without student ids asks for an empty list; a null result (a failed request)
            // later leads to the reload state, and entries that are not StudentData are dropped.
            val students = async { repository.getStudents(group.studentIds.orEmpty())?.filterIsInstance<StudentData>() }
            val lessons = async {
                try {
                    // One request for page 1 of size 1000, filtered only by this group id and the
                    // date-time window; no further pages are asked for, and an exception is logged
                    // and gives null.
                    repository.serverApi.getEcScheduleItems(
                        repository.userPreferences.authCookie, null, null, listOf(group.groupId), null,
                        begin.toDateTimeString(), end.toDateTimeString(), null, null, null, null, 1, 1000
                    ).execute().body()
                } catch (e: Throwable) {
                    Timber.e(e)
                    null
                }
            }
            val marks = async {
                try {
                    // Marks are asked by plain dates over the same window, with the group id as a
                    // string; null on failure triggers the reload below.
                    repository.serverApi.getEcMarks(
                        repository.userPreferences.authCookie, begin.toDateString(), end.toDateString(), group.groupId.toString(), 1, 1000
                    ).execute().body()
                } catch (e: Throwable) {
                    Timber.e(e)
                    null
                }
            }
            val homeworks = async {
                try {
                    // Homeworks of this group and subject; unlike the other requests, a failure
                    // only leaves the columns without homework.
                    repository.serverApi.getEcHomeworks(
                        repository.userPreferences.authCookie, begin.toDateString(), end.toDateString(), group.groupId, group.subjectId, true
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
            // All three results are needed to build rows and columns, so any null replaces the
            // whole screen with the reload state.
            if (studentsValue == null || lessonsValue == null || marksValue == null) {
                viewModel.render(viewModel.reloadState())
                return@with
            }

            // The sort key is the text "date beginTime", which orders chronologically for values
            // shaped like "2024-05-02 08:30". A lesson whose date cannot be parsed gets the
            // current time as its column date.
            val days = lessonsValue.sortedBy { "${it.date} ${it.beginTime}" }.map { lesson ->
                val date = runCatching {
                    SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.forLanguageTag("ru")).parse("${lesson.date} ${lesson.beginTime}")
                }.getOrNull() ?: Date()
                // Absent ids fall back to 0, so such columns share id 0 and a mark can't be
                // matched to them by schedule item.
                JournalDateUiModel(
                    date = date,
                    lessonId = lesson.ecCourseCalendarLessonId ?: 0,
                    lessonScheduleItemId = lesson.id ?: 0,
                    subjectId = group.subjectId,
                    // A homework belongs to the lesson of the day it was set on.
                    ecHomeWork = homeworksValue.filter { it.dateAssignedOn == DISPLAY_DATE.format(date) },
                    lessonTheme = lesson.ecCourseCalendarLessonName,
                    groupId = group.groupId,
                    lastDatePeriod = end.toLocalDate()
                )
            }
            // The grade type from preferences decides how GradeFormatter renders each mark value.
            val gradeType = viewModel.userPreferences.getGradeType()
            // Rows keep only the group's students (all of them when the group has no id list),
            // numbered from 1 in name order. Each mark is filtered by pupil and, when a control
            // form is chosen, by that form. The mark takes its ecScheduleItemId as lesson id, and
            // its date is replaced by its column's date; with no matching column it keeps its own
            // parsed date.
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
                            // In its lesson's column: bindEcTable matches the column's date (the lesson's day and begin time) exactly.
                            .map { mark -> toGrade(mark, gradeType, mark.ecScheduleItemId).apply { days.firstOrNull { it.lessonScheduleItemId == scheduleLessonId }?.let { date = it.date } } },
                        selectedPeriodType = PeriodType.NONE
                    )
                }
            // The grid is passed as group name, columns and rows, with the same subject and
            // control form as the loading state.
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
         * 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms; the L keeps the product in Long, because it
         * exceeds the Int maximum of 2,147,483,647.
         */
        const val MONTH = 30L * 24 * 60 * 60 * 1000
    }
}
