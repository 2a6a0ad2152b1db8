/*
 * Builds the homework or classwork history for one lesson and hands it to HomeworkHistoryViewModel
 * as a view state. run first publishes a loading state, then fetches the student record, schedule
 * and marks for the month before the lesson, and starts four concurrent calls for rooms, homework,
 * journals and control forms. Each schedule entry becomes a LessonUiModel carrying grades,
 * attendance entries and homework and classwork ids. Each fetched homework of the requested kind
 * is then paired with the first lesson that lists its id. A missing result ends the run with an
 * error state, and every exit calls render before setState with the same state object.
 */
package ui.homework.history

import app.auth.session.toDateString

import app.lesson.types.LessonType
import app.ui.util.GradeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import ru.talrilix.school.R
import ru.talrilix.school.data.model.Attendance
import ru.talrilix.school.data.model.network.diary.HomeWork
import ru.talrilix.school.data.model.network.homework.Homework
import ru.talrilix.school.data.model.ui.diary.GradeUiModel
import ru.talrilix.school.data.model.ui.diary.LessonUiModel
import ru.talrilix.school.data.model.ui.diary_details.HomeworkHistoryUIModel
import timber.log.Timber

/**
 * isHomework picks the kind being listed: true keeps entries whose isClassRoomJob is not true and
 * matches them against homeworkIds, while false keeps entries whose isClassRoomJob is not false
 * and matches them against classworkIds.
 */
class HistoryLoadCoroutine(
    val viewModel: HomeworkHistoryViewModel,
    private val lesson: LessonUiModel,
    private val isHomework: Boolean
) {
    suspend fun run(scope: CoroutineScope) {
        val loadingState = HomeworkHistoryViewState(true)
        viewModel.render(loadingState)
        viewModel.setState(loadingState)
        // History covers the month before the lesson
        val start = Calendar.getInstance().apply {
            // Calendar.add keeps the time of day and clamps the day, so a lesson on day 31 yields
            // the last day of the previous month if that month is shorter.
            time = this@HistoryLoadCoroutine.lesson.startTime ?: java.util.Date()
            add(Calendar.MONTH, -1)
        }.time
        val now = lesson.startTime ?: Date()
        // The student record supplies both the group ids for the schedule query and the
        // attendances used later, so a null record stops the run before any schedule request is
        // made.
        val studentRecord = viewModel.networkRepository.getStudentData(viewModel.userPreferences.getStudentId())

        val groupIds = if (studentRecord != null) {
            studentRecord.groups.map { it.id }
        } else {
            val errorState = HomeworkHistoryViewState(
                errorMessage = viewModel.contextHolder.getString(R.string.error_system_not_available_message)
            )
            viewModel.render(errorState)
            viewModel.setState(errorState)
            return
        }

        val scheduleModels = viewModel.networkRepository.getSchedule(start ?: Date(), now, groupIds)

        val marks = viewModel.networkRepository.getMarks(start ?: Date(), now)

        // Only marks that have a control form id are passed on to the control form lookup, and a
        // null marks list sends an empty list.
        val marksControlFormIds = marks?.mapNotNull { it.controlFormId }
        val roomIds = scheduleModels?.mapNotNull { it.roomId }?.toSet() ?: emptySet()

        // The four calls run concurrently in the caller's scope and are awaited in a fixed order,
        // so the total wait is that of the slowest call. An exception thrown in one of them
        // surfaces at its await.
        val roomCallDeferred = scope.async { RoomCallCoroutine(this@HistoryLoadCoroutine, roomIds)() }
        val homeworkCallDeferred = scope.async { HomeworkSubjectCall(viewModel.networkRepository, start, now, lesson).invoke() }
        val journalsCallDeferred = scope.async { HomeworkAwareJournalsCall(viewModel.networkRepository, start, now)() }
        val marksControlFormCallDeferred = scope.async { MarksControlFormCoroutine(this@HistoryLoadCoroutine, marksControlFormIds.orEmpty())() }

        val roomCallResult = roomCallDeferred.await()
        val homeworkCallResult = homeworkCallDeferred.await()
        val journalsCallResult = journalsCallDeferred.await()
        val marksControlFormCallResult = marksControlFormCallDeferred.await()

        // If any one of the six results is null, no partial history is shown, and the error state
        // carries an empty list.
        if (scheduleModels == null ||
            roomCallResult == null ||
            marks == null ||
            homeworkCallResult == null ||
            journalsCallResult == null ||
            marksControlFormCallResult == null
        ) {
            if (Timber.treeCount() > 0) {
                Timber.e(null as Throwable?, "Method return null")
            }
            val errorMessage = viewModel.contextHolder.getString(R.string.error_system_not_available_message)
            val errorState = HomeworkHistoryViewState(homeworkHistory = emptyList(), errorMessage = errorMessage)
            viewModel.render(errorState)
            viewModel.setState(errorState)
            return
        }

        val lessonModels = ArrayList<LessonUiModel>()
        // A control form counts as active when deletedAt is null or empty. A mark whose form is
        // deleted or not found still appears, but with a null examName.
        val activeMarksControlFormCallResult = marksControlFormCallResult.filter { it.deletedAt.isNullOrEmpty() }

        for (scheduleModel in scheduleModels) {
            // If no fetched room has this id, room is null and the lesson's roomNumber falls back
            // to an empty string.
            val room = roomCallResult.firstOrNull { it.id == scheduleModel.roomId }
            // This shadows the outer marks list. Only marks tied to this schedule entry by
            // scheduleLessonId become its grades.
            val lessonMarks = marks.filter { it.scheduleLessonId == scheduleModel.id }

            val marks = lessonMarks.map { mark ->
                val markText = GradeFormatter.formatMarkValue(
                    viewModel.userPreferences.getGradeType(),
                    mark
                )

                val controlForm = activeMarksControlFormCallResult.firstOrNull { it.id == mark.controlFormId }

                GradeUiModel(
                    grade = markText,
                    weight = mark.weight,
                    controlFormId = mark.controlFormId,
                    examName = controlForm?.name,
                    isExam = mark.isExam == true
                )
            }

            val attendances = ArrayList<Attendance>()
            val attendancesFiltered = studentRecord.attendances

            // Attendance belongs to the lesson when both the lesson id and the day match
            for (attendance in attendancesFiltered) {
                // An attendance is kept only when its lesson id matches and its date equals the
                // lesson's date string. If isoDateTime is missing or unparsable, the current time
                // is used in its place.
                if (attendance.scheduleLessonId == scheduleModel.id &&
                    attendance.date == ((try { SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm", Locale.forLanguageTag("ru"))
                        .parse(scheduleModel.isoDateTime ?: "") } catch (e: Throwable) { null }) ?: Date()).toDateString()
                ) {
                    attendances.add(attendance)
                }
            }

            // Each matched attendance adds a placeholder grade showing the diary_lesson_empty
            // text, appended after the real marks.
            val attendanceMarks = attendances.map { attendance ->
                GradeUiModel(
                    grade = viewModel.contextHolder.getString(R.string.diary_lesson_empty)
                )
            }

            val mergedMarks = marks + attendanceMarks

            val scheduleHomeworks = scheduleModel.homeworksToVerify ?: emptyList<HomeWork>()
            val filteredHmwModels = ArrayList<Homework>()

            // Each schedule homework id is looked up among the fetched homework entries. Ids with
            // no match add nothing.
            for (scheduleHomework in scheduleHomeworks) {
                homeworkCallResult.firstOrNull {
                    scheduleHomework.id == it.homeworkEntry?.homework?.id
                }?.homeworkEntry?.homework?.let {
                    filteredHmwModels.add(it)
                }
            }

            // A lesson can have both flags set when its matched entries mix classroom and home
            // jobs.
            val hasClassworks = filteredHmwModels.any { it.isClassRoomJob!! }
            val hasHomeworks = filteredHmwModels.any { !it.isClassRoomJob!! }

            val subjectName = scheduleModel.subjectName ?: ""
            val roomId = scheduleModel.roomId ?: -1
            val roomName = scheduleModel.roomName ?: ""
            val roomNumber = room?.number ?: ""
            val isoDateTime = scheduleModel.isoDateTime ?: ""
            // The same fallback applies here: a missing or unparsable isoDateTime gives the
            // current time as the lesson start.
            val lessonDate = try {
                SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm", Locale.forLanguageTag("ru")).parse(isoDateTime)
            } catch (e: Throwable) {
                null
            } ?: Date()
            // Duration is in minutes. For example, 45 adds 45 * 60_000 = 2,700,000 ms to reach
            // endTime, and a missing duration makes endTime equal startTime.
            val duration = scheduleModel.duration ?: 0

            // A missing lesson type is read as a normal lesson.
            val lessonType = scheduleModel.lessonType?.let { LessonType.valueOf(it) } ?: LessonType.NORMAL

            val homeworkIds = filteredHmwModels
                .filter { !it.isClassRoomJob!! }
                .map { it.id!! }

            val classworkIds = filteredHmwModels
                .filter { it.isClassRoomJob!! }
                .map { it.id!! }

            // A missing teacher id is stored as -1, the same placeholder used for a missing room
            // id.
            val teacherId = scheduleModel.teacherId ?: -1
            // The flag depends only on the journals call, so every lesson in the history gets the
            // same value.
            val isNoJournals = journalsCallResult.isEmpty()
            val userId = viewModel.userPreferences.getUserId()
            val subjectId = scheduleModel.subjectId
            val lessonName = scheduleModel.lessonName

            val lessonUiModel = LessonUiModel(
                id = scheduleModel.id,
                name = subjectName,
                roomId = roomId,
                roomName = roomName,
                roomNumber = roomNumber,
                startTime = lessonDate,
                endTime = Date(lessonDate.time + duration * 60_000L),
                duration = duration,
                grades = mergedMarks,
                lessonType = lessonType,
                orgType = viewModel.userPreferences.orgType,
                hasHomework = hasHomeworks,
                hasClasswork = hasClassworks,
                homeworkIds = homeworkIds,
                classworkIds = classworkIds,
                teacherId = teacherId,
                subjectId = subjectId,
                lessonName = lessonName,
                isNoJournals = isNoJournals,
                isNoHomeworks = false
            )

            lessonModels.add(lessonUiModel)
        }

        val ultimateHomeworkModels = ArrayList<HomeworkHistoryUIModel>()
        val ultimateHwmCollection = ArrayList<HomeworkHistoryUIModel>()
        // For example, with isHomework true, an entry with isClassRoomJob false or null is kept,
        // and one with isClassRoomJob true is dropped.
        val filteredHomeworkCollection = homeworkCallResult.filter {
            it.homeworkEntry?.homework?.isClassRoomJob != isHomework
        }

        for (homeworkRecord in filteredHomeworkCollection) {
            val homeworkHomeworkEntryModel = homeworkRecord.homeworkEntry
            // If no lesson lists the entry's homeworkId, the history item still appears, but its
            // lesson is null.
            val homeworkLessonUiModel = lessonModels.filter {
                (if (isHomework) it.homeworkIds else it.classworkIds)?.contains(homeworkHomeworkEntryModel?.homeworkId) == true
            }.firstOrNull()

            val entryId = homeworkRecord.homeworkEntry?.id!!
            val datePreparedFor = homeworkRecord.homeworkEntry?.homework?.datePreparedFor
            // A null or unparsable datePreparedFor makes parse throw, so the item is dated with
            // the current time.
            val dateVar = try {
                SimpleDateFormat("dd.MM.yyyy", Locale.forLanguageTag("ru")).parse(datePreparedFor ?: "")
            } catch (e: Throwable) {
                Date()
            }

            ultimateHomeworkModels.add(
                HomeworkHistoryUIModel(
                    entryId,
                    dateVar,
                    homeworkRecord.homeworkEntry?.description,
                    homeworkLessonUiModel
                )
            )
        }

        ultimateHwmCollection.addAll(ultimateHomeworkModels)
        // Items are built in the order of the homework results, and DateComparator then sets the
        // order that is rendered.
        ultimateHwmCollection.sortWith(DateComparator())
        val succeedState = HomeworkHistoryViewState(homeworkHistory = ultimateHwmCollection)
        viewModel.render(succeedState)
        viewModel.setState(succeedState)
    }
}
