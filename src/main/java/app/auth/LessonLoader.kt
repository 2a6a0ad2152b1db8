/*
 * Builds the display model for one lesson from several network lookups and passes it to the owner
 * to open. load works in stages inside one coroutine scope. First the student and the schedule
 * item are fetched in parallel. Then students, groups and programs are fetched in order, and
 * homework and marks for the lesson's day in parallel. Last come the room and control forms, also
 * in parallel. A null required response throws a plain Exception, so openLesson is never reached.
 */
package app.auth

import app.lesson.types.LessonType
import app.ui.util.GradeFormatter
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.data.model.ui.diary.GradeUiModel
import ru.talrilix.school.data.model.ui.diary.LessonUiModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * lessonId is passed to getScheduleItemsByLesson, and only the first schedule item returned is
 * used.
 */
internal class LessonLoader(private val owner: AuthHelper, private val lessonId: Int) {
    @Throws(Exception::class)
    suspend fun load() {
        coroutineScope {
            val networkRepository = owner.networkRepository
            // Requests of one step run in parallel and are awaited together
            val studentCall = async { networkRepository.getStudent(owner.userPreferences.getStudentId()) }
            val scheduleCall = async {
                networkRepository.getScheduleItemsByLesson(lessonId)?.firstOrNull()
            }
            val student = studentCall.await()
            val scheduleItem = scheduleCall.await()
            // If either parallel result is null, the whole load is aborted before any further
            // request is made.
            if (student == null || scheduleItem == null) throw Exception()
            val students = networkRepository.searchStudents(student.id) ?: throw Exception()
            val groups = networkRepository.getAeGroupsByStudents(
                students.filter { it.userId == student.userId }.map { it.id })
                ?: throw Exception()
            // Programs are requested once per distinct school among the student's groups. A null
            // program list counts as empty instead of failing.
            val programs = groups.map { it.schoolId }.distinct()
                .flatMap { networkRepository.getAeProgramList(it).orEmpty() }
            // If the schedule item has no date, the current date is used, so homework and marks
            // are then requested for today.
            val date = scheduleItem.date?.let { SimpleDateFormat("yyyy-MM-dd", Locale.forLanguageTag("ru")).parse(it) ?: Date() } ?: Date()
            val homeworksCall = async {
                // A group without an id is sent as 0.
                networkRepository.getAeStudentHomework(date, date, groups.map { it.id ?: 0 })
            }
            val marksCall = async {
                networkRepository.getAllMarks(date, date)
            }
            val allHomeworks = homeworksCall.await()
            val marks = marksCall.await()
            if (allHomeworks == null || marks == null) throw Exception()
            val roomCall = async {
                // A missing roomId is requested as 0. Only a room whose id equals roomId is kept,
                // and no match makes room null, which throws at the check below.
                networkRepository.getRoomsByIds(setOf(scheduleItem.roomId ?: 0))
                    ?.find { it.id == scheduleItem.roomId }
            }
            val controlFormsCall = async {
                // Control forms are looked up by the ids found on all of the day's marks. Forms
                // with a non-empty deletedAt are dropped.
                networkRepository.getGroupsByIds(marks.mapNotNull { it.aeControlFormId })
                    ?.filter { it.deletedAt.isNullOrEmpty() }
            }
            val room = roomCall.await()
            val controlForm = controlFormsCall.await()
            if (controlForm == null || room == null) throw Exception()
            val group = groups.find { it.id == scheduleItem.aeGroupId }
            // Without a matching group, the program search looks for id 0. The lesson name then
            // falls back from program to group to an empty string.
            val program = programs.find { it.aeGroupIds?.contains(group?.id ?: 0) == true }
            val lesson =
                LessonUiModel(
                    id = scheduleItem.id!!,
                    name = program?.name ?: group?.name ?: "",
                    roomId = room.id ?: -1,
                    roomName = room.name ?: "",
                    roomNumber = room.number ?: "",
                    startTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.forLanguageTag("ru")).parse("${scheduleItem.date} ${scheduleItem.beginTime}:00") ?: Date(),
                    endTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.forLanguageTag("ru")).parse("${scheduleItem.date} ${scheduleItem.endTime}:00") ?: Date(),
                    lessonType = LessonType.NORMAL,
                    grades = marks.filter { it.aeLessonId == scheduleItem.id }.map {
                        // Each mark whose aeLessonId equals the schedule item id becomes one
                        // grade. Its exam name comes from the control form with the same id, if
                        // there is one.
                        GradeUiModel(
                            grade = GradeFormatter.formatMarkValue(owner.userPreferences.gradeType, it),
                            weight = it.weight,
                            isPoint = it.isPoint ?: false,
                            pointDate = it.pointDate,
                            controlFormId = it.aeControlFormId,
                            examName = controlForm.find { d -> it.aeControlFormId!=null && d.id == it.aeControlFormId }?.name,
                            isExam = it.isExam ?: false,
                            comment = it.comment
                        )
                    }.toMutableList().apply {
                        (students.mapNotNull { it.aeAttendances }.flatten()
                            .filter { it.aeLessonId == scheduleItem.id }).forEach {
                            // Every attendance record for this lesson, across all found students,
                            // appends one extra grade holding only the diary_lesson_empty text.
                            add(
                                GradeUiModel(grade = owner.appContext.getString(R.string.diary_lesson_empty))
                            )
                        }
                    },
                    hasHomework = allHomeworks.filter { it.aeHomeworkEntry?.aeHomework?.aeScheduleItemId == scheduleItem.id }.map { it.aeHomeworkEntry?.aeHomework }.isNotEmpty(),
                    hasComment = student.aeLessonComments?.any { it.aeScheduleItemId == scheduleItem.id } ?: false,
                    homeworkIds = allHomeworks.filter { it.aeHomeworkEntry?.aeHomework?.aeScheduleItemId == scheduleItem.id }.map { it.aeHomeworkEntry?.aeHomework?.id ?: 0 },
                    classworkIds = emptyList(),
                    teacherId = scheduleItem.teacherId ?: -1,
                    subjectId = program?.id ?: 0,
                    educationType = EducationType.ADDITIONAL,
                    aeGroupId = scheduleItem.aeGroupId,
                    lessonName = scheduleItem.aeLessonName
                )
            // Reached only after every required lookup returned a value.
            owner.openLesson(lesson)
        }
    }
}
