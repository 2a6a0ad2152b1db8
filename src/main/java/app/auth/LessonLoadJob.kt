/*
 * Builds the lesson screen model for one extracurricular schedule item and passes it to the
 * presenter's openLesson. Data is loaded in three parallel rounds inside the caller's coroutine
 * scope. The first round fetches the student and the schedule item. The second fetches calendar
 * plans, marks and paged items for the lesson's date. The third fetches the room and the records
 * looked up by the marks' control form ids. Each round awaits all its results before the next
 * round starts, because later requests need the lesson's date, activity, room and marks. A missing
 * result in any round ends the job with a plain Exception.
 */
package app.auth

import app.lesson.types.LessonType
import app.ui.util.GradeFormatter
import app.auth.session.toDateString
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.homework.EcHomework
import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.data.model.ui.diary.GradeUiModel
import ru.talrilix.school.data.model.ui.diary.LessonUiModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LessonLoadJob(
    private val presenter: AuthHelper,
    private val scheduleItemId: Int,
) {
    /**
     * Exceptions thrown here reach the caller, and openLesson runs only when every fetch returned
     * a value.
     */
    suspend fun invoke(scope: CoroutineScope) {
        with(scope) {
            val repository = presenter.networkRepository

            val studentDeferred = async { repository.getStudent(presenter.userPreferences.getStudentId()) }
            val lessonDeferred = async {
                // Thrown errors are logged and turned into null. Non-success responses also give
                // null, because body() is null for them. Either way, the null check below stops
                // the job.
                runCatching {
                    // The request is filtered to the single scheduleItemId, and execute() runs it
                    // synchronously inside this async block.
                    val response = repository.serverApi.getEcScheduleItems(
                        repository.userPreferences.getAuthCookie(),
                        listOf(scheduleItemId),
                        null, null, null, null, null, null, null, null, null,
                        page = 1,
                        perPage = 100
                    ).execute()
                    response.body()
                }.getOrElse { e ->
                    timber.log.Timber.e(e)
                    null
                }?.firstOrNull()
            }

            val student = studentDeferred.await()
            val lesson = lessonDeferred.await()

            if (student == null || lesson == null) {
                throw Exception()
            }

            // Parses a date-only string in yyyy-MM-dd form. When the date is null, the current
            // time is used. A malformed string makes parse throw.
            val lessonDate = lesson.date?.let {
                SimpleDateFormat("yyyy-MM-dd", Locale.forLanguageTag("ru")).parse(it)
            } ?: Date()


            // Uses 0 when the activity is missing, so the paged-item request still runs.
            val activityId = lesson.ecActivityId ?: 0
            // The same date is passed as both bounds, so only that single day is requested.
            val homeworksDeferred = async { repository.getCalendarPlansByDate(lessonDate, lessonDate) }
            val marksDeferred = async { repository.getMarks(lessonDate, lessonDate) }
            val pagedItemsDeferred = async { repository.getPagedItems(activityIds = listOf(activityId)) }

            val homeworkResponse = homeworksDeferred.await()
            val marksResponse = marksDeferred.await()
            val pagedItemsResponse = pagedItemsDeferred.await()

            if (homeworkResponse == null || marksResponse == null || pagedItemsResponse == null) {
                throw Exception()
            }

            // The 0 fallback only feeds the request. The match below compares against
            // lesson.roomId, so a lesson without a room finds no room and the job throws.
            val roomId = lesson.roomId ?: 0
            // These are all marks for the day. They are narrowed to this lesson when the grade
            // list is built.
            val controlFormIds = marksResponse.mapNotNull { it.ecControlFormId }

            val roomDeferred = async {
                repository.getRoomsByIds(setOf(roomId))
                    ?.firstOrNull { it.id == lesson.roomId }
            }
            val controlFormsDeferred = async {
                // Entries with a non-empty deletedAt are dropped before they are used for exam
                // names.
                repository.getStudentsByIds(controlFormIds)?.filter { it.deletedAt.isNullOrEmpty() }
            }

            val room = roomDeferred.await()
            val controlForms = controlFormsDeferred.await()

            if (room == null || controlForms == null) {
                throw Exception()
            }

            val hasLessonComment = student.lessonComments.any { it.scheduleLessonId == lesson.id }

            val markUiList = marksResponse
                .filter { it.ecScheduleItemId == lesson.id }
                .map { markModel ->
                    GradeUiModel(
                        grade = GradeFormatter.formatMarkValue(presenter.userPreferences.getGradeType(), markModel),
                        weight = markModel.weight,
                        controlFormId = markModel.controlFormId,
                        examName = controlForms.find {
                            // A mark with no ecControlFormId never matches, so its examName stays
                            // null.
                            if (markModel.ecControlFormId == null) false else it.id == markModel.ecControlFormId
                        }?.name,
                        isExam = markModel.isExam ?: false,
                        pointDate = markModel.pointDate,
                        isPoint = markModel.isPoint ?: false,
                        comment = markModel.comment,
                    )
                }.toMutableList()

            // Attendance records of this lesson on its date are shown as empty grades
            markUiList.addAll(
                student.ecAttendances
                    .filter { it.ecScheduleLessonId == lesson.id }
                    .filter {
                        // Matches only when the attendance's date string is exactly equal to the
                        // lesson date rendered by toDateString.
                        it.date == lessonDate.toDateString()
                    }
                    .map {
                        GradeUiModel(
                            grade = presenter.appContext.getString(R.string.diary_lesson_empty),
                        )
                    }
            )

            // Keeps the order of homeworksToVerify. Ids with no matching plan are skipped, and a
            // repeated id adds the homework again.
            val lessonHomeworks = mutableListOf<EcHomework>().apply {
                lesson.homeworksToVerify?.forEach { id ->
                    homeworkResponse.find { it.homeworkEntry?.homework?.id == id }
                        ?.homeworkEntry
                        ?.homework
                        ?.let { add(it) }
                }
            }

            // The non-null assertion on lesson.id throws if the schedule item has no id.
            val lessonUiModel = LessonUiModel(
                id = lesson.id!!,
                name = pagedItemsResponse.firstOrNull()?.name ?: "",
                roomId = room.id ?: -1,
                roomName = room.name ?: "",
                roomNumber = room.number ?: "",
                startTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.forLanguageTag("ru"))
                    .parse(
                        "${lesson.date} ${lesson.beginTime}:00"
                    ) ?: Date(),
                duration = (
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.forLanguageTag("ru")).parse(
                        "${lesson.date} ${lesson.duration}:00"
                    ) ?: Date()
                ).minutes,
                grades = markUiList,
                hasComment = hasLessonComment,
                schoolName = presenter.userPreferences.getSchool(),
                hasHomework = lessonHomeworks.isNotEmpty(),
                hasClasswork = false,
                homeworkIds = lessonHomeworks.map { it.id },
                classworkIds = emptyList(),
                teacherId = lesson.teacherId ?: -1,
                subjectId = lesson.ecActivityId,
                lessonName = lesson.ecCourseCalendarLessonName,
                replaced = false,
                isCanceled = false,
                lessonType = LessonType.NORMAL,
                educationType = EducationType.EXTRACURRICULAR,
            )

            // Runs only after every await and null check has passed.
            presenter.openLesson(lessonUiModel)
        }
    }
}
