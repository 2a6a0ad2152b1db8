/*
 * Loads the lessons of one day, together with the attendance notifications already saved for that
 * day, and publishes them to the view model as a single view state. It first renders a loading
 * state and works out the Monday-to-Sunday week around viewModel.lastUpdated. It then fetches the
 * student and the absence reasons and starts three async jobs: regular lessons, extracurricular
 * lessons and additional-education lessons. Each job builds NotificationBySubjectUiModel rows,
 * keeps only those falling on lastUpdated's day, appends them to the shared
 * viewModel.notifications list and returns the notifications it fetched. Once all three jobs are
 * awaited, the list is sorted by start time and the final state is rendered.
 */
package app.attendance.notification

import app.auth.session.formatDate
import app.auth.session.isSameDay

import app.attendance.notification.AttendanceSubjectNotificationViewModel.Companion.errorState
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Comparator
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import ru.talrilix.school.data.model.network.attendance.NotificationBySubjectPostModel
import ru.talrilix.school.data.model.network.diary.AeLessonScheduleItem
import ru.talrilix.school.data.model.network.diary.EcActivityModel
import ru.talrilix.school.data.model.ui.attendance.NotificationBySubjectUiModel
import ru.talrilix.school.data.model.ui.diary.EducationType

/**
 * Keeps no state of its own: it reads lastUpdated, userPreferences and networkRepository from the
 * view model, and writes the notifications list and the rendered states back to it.
 */
class AttendanceSubjectNotificationLoader(
    private val viewModel: AttendanceSubjectNotificationViewModel
) {

    /**
     * A null student renders the error state and ends the load early. Otherwise a non-loading
     * state is always rendered at the end, and a branch that failed contributes an empty
     * notification list.
     */
    suspend fun load(scope: CoroutineScope) {
        val networkRepository = viewModel.networkRepository

        val loading = AttendanceSubjectNotificationViewState(isLoading = true)
        viewModel.render(loading)
        viewModel.render(loading)

        val updatedDate = viewModel.lastUpdated
        // With the "ru" locale the week starts on Monday, so setting DAY_OF_WEEK stays inside the
        // week that contains lastUpdated, and the time of day is kept. For a Wednesday, start
        // moves two days back and end moves four days forward.
        val start = Calendar.getInstance(Locale.forLanguageTag("ru")).apply {
            time = updatedDate
            set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        }.time
        val end = Calendar.getInstance(Locale.forLanguageTag("ru")).apply {
            time = updatedDate
            set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
        }.time
        val bounds = Pair(start, end)

        val student = networkRepository.getStudent(viewModel.userPreferences.getStudentId())
        if (student == null) {
            viewModel.render(viewModel.errorState())
            return
        }

        // The reasons are awaited at once, so they are fetched before any of the three lesson jobs
        // start.
        val reasonsDeferred = scope.async { networkRepository.getAttendanceReasons() }
        val reasons = reasonsDeferred.await()

        // The three jobs only append to this shared list, so without clearing it a repeated load
        // would show every row twice.
        viewModel.notifications.clear()

        val usDeferred = scope.async {
            val groupIds = student.groups.map { it.id }
            // Requests the whole week for all of the student's groups; the rows are narrowed to a
            // single day further down.
            val schedules = networkRepository.getSchedule(bounds.first, bounds.second, groupIds)
            val notifications = networkRepository.getNotificationsByDate(
                viewModel.lastUpdated.formatDate(),
                viewModel.lastUpdated.formatDate()
            )
            // If either request returned null, the error state is rendered and this branch adds no
            // rows.
            if (schedules != null && notifications != null) {
                // The pattern stops at minutes and parse(String) ignores trailing text, so any
                // seconds or zone suffix after the minutes do not matter.
                val models = schedules.map { lesson ->
                    val startTime =
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.forLanguageTag("ru")).parse(
                            lesson.isoDateTime ?: ""
                        ) ?: Date()
                    // A notification with a null bellId marks every lesson as checked; otherwise
                    // only the lesson with the matching bell is checked.
                    NotificationBySubjectUiModel(
                        id = lesson.id,
                        startTime = startTime,
                        name = lesson.subjectName ?: "",
                        duration = lesson.duration ?: 0,
                        teacherId = lesson.teacherId ?: -1,
                        bellId = lesson.bellId ?: -1,
                        isChecked = notifications.any { n ->
                            n.bellId == null || n.bellId == lesson.bellId
                        }
                    )
                }
                val filtered = models.filter { model ->
                    viewModel.lastUpdated.isSameDay(model.startTime)
                }
                viewModel.notifications.addAll(filtered)
                // This list is the job's result and becomes notificationList in the final state.
                notifications
            } else {
                viewModel.render(viewModel.errorState())
                emptyList<NotificationBySubjectPostModel>()
            }
        }

        val ecDeferred = scope.async {
            val ecSchedules = networkRepository.getEcLessonSchedule(
                bounds.first,
                bounds.second,
                listOf(student.id)
            )
            val ecNotifications = networkRepository.getSubjectNotifications(
                viewModel.lastUpdated.formatDateEnd(),
                viewModel.lastUpdated.formatDateEnd()
            )
            // Lessons without an activity id contribute 0, and distinct sends each id only once. A
            // null schedule still triggers the paged request, with an empty id list.
            val activityIds = ecSchedules?.map { it.ecActivityId ?: 0 }?.distinct() ?: emptyList()
            val activities = networkRepository.getPagedItems(ids = activityIds)
            if (ecSchedules != null && ecNotifications != null) {
                // Each ecLesson needs a non-null id, because the !! below throws otherwise.
                val models = ecSchedules.map { ecLesson ->
                    val startTime =
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.forLanguageTag("ru")).parse(
                            "${ecLesson.date} ${ecLesson.beginTime}:00"
                        ) ?: Date()
                    // The duration is given as a clock value and is parsed as a time of day on the
                    // lesson's date, then turned into minutes: "01:30" gives 1 * 60 + 30 = 90.
                    NotificationBySubjectUiModel(
                        id = ecLesson.id!!,
                        startTime = startTime,
                        name = (activities?.find { it.id == ecLesson.ecActivityId } as? EcActivityModel)?.name
                            ?: "",
                        duration = (SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss",
                            Locale.forLanguageTag("ru")
                        ).parse("${ecLesson.date} ${ecLesson.duration}:00") ?: Date()).let { it.hours * 60 + it.minutes },
                        teacherId = ecLesson.teacherId ?: -1,
                        bellId = -1,
                        isChecked = ecNotifications.any { n ->
                            n.beginTime == null || n.beginTime == ecLesson.beginTime
                        },
                        educationType = EducationType.EXTRACURRICULAR
                    )
                }
                val filtered = models.filter { model ->
                    viewModel.lastUpdated.isSameDay(model.startTime)
                }
                viewModel.notifications.addAll(filtered)
                ecNotifications
            } else {
                viewModel.render(viewModel.errorState())
                emptyList<NotificationBySubjectPostModel>()
            }
        }

        val aeDeferred = scope.async {
            val students = networkRepository.searchStudents(student.id)
            if (students == null) {
                viewModel.errorState()
                return@async emptyList()
            }
            // Keeps only the search results that belong to the same user as the loaded student and
            // collects their ids for the group and schedule requests.
            val studentIds = students.filter { it.userId == student.userId }.map { it.id }
            val aeGroups = networkRepository.getAeGroupsByStudents(studentIds)
            if (aeGroups == null) {
                viewModel.errorState()
                return@async emptyList()
            }
            val aeSchedules = mutableListOf<AeLessonScheduleItem>()
            // Only groups from the school stored in preferences are scheduled; the request
            // covers only the filtered student ids.
            aeGroups.filter {
                // getSchoolId is read again for each group; groups from other schools get no
                // schedule request.
                it.schoolId == viewModel.userPreferences.getSchoolId()
            }.forEach { group ->
                val schedules = networkRepository.getAeLessonScheduleFiltered(
                    bounds.first,
                    bounds.second,
                    studentIds,
                    group.schoolId,
                    group.id
                ) ?: emptyList()
                // A null schedule for one group counts as empty and does not fail the branch.
                aeSchedules.addAll(schedules)
            }
            val notifications = networkRepository.getNotifications(
                viewModel.lastUpdated.formatDateEnd(),
                viewModel.lastUpdated.formatDateEnd()
            )
            // Only a null notifications response fails this branch; missing groups or schedules
            // just yield fewer rows.
            if (notifications == null) {
                viewModel.render(viewModel.errorState())
                emptyList<NotificationBySubjectPostModel>()
            } else {
                // After this filter every lesson has a group in aeGroups, so the first calls below
                // always find a match.
                val filtered = aeSchedules.filter {
                    it.aeGroupId in aeGroups.map { group -> group.id }
                }
                // Unlike the other two branches, these rows carry an endTime and a schoolId rather
                // than a duration.
                val mapped = filtered.map { lesson ->
                    NotificationBySubjectUiModel(
                        id = lesson.id!!,
                        startTime = SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss",
                            Locale.forLanguageTag("ru")
                        ).parse("${lesson.date} ${lesson.beginTime}:00") ?: Date(),
                        endTime = SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss",
                            Locale.forLanguageTag("ru")
                        ).parse("${lesson.date} ${lesson.endTime}:00") ?: Date(),
                        name = aeGroups.first { lesson.aeGroupId == it.id }.name ?: "",
                        teacherId = lesson.teacherId ?: -1,
                        bellId = -1,
                        schoolId = aeGroups.first { it.id == lesson.aeGroupId }.schoolId,
                        isChecked = notifications.any { n ->
                            n.beginTime == null || n.beginTime == lesson.beginTime
                        },
                        educationType = EducationType.ADDITIONAL
                    )
                }
                val finalFiltered = mapped.filter { model ->
                    viewModel.lastUpdated.isSameDay(model.startTime)
                }
                viewModel.notifications.addAll(finalFiltered)
                notifications
            }
        }

        // The awaits only collect the returned lists; rows are already in the shared list, and
        // their final order comes from the sort below, not from the order in which the jobs
        // finished.
        val notifications = usDeferred.await()
        val ecNotifications = ecDeferred.await()
        val aeNotifications = aeDeferred.await()
        aeDeferred.await()

        // Sorting is skipped for zero or one row, since the order is then already fixed.
        if (viewModel.notifications.size > 1) {
            viewModel.notifications.sortWith(StartTimeComparator())
        }

        // The reason id and description are taken from the first notification of the regular list,
        // then extracurricular, then additional. For example, with no regular notifications and an
        // extracurricular one with reason 3, activeReasonId is 3; with none at all it is -1 and
        // the description is empty.
        val state = AttendanceSubjectNotificationViewState(
            isLoading = false,
            notificationList = notifications,
            ecNotificationList = ecNotifications,
            aeNotificationList = aeNotifications,
            subjectList = viewModel.notifications,
            reasonList = reasons,
            activeReasonId = notifications.firstOrNull()?.nonattendanceReasonId
                ?: ecNotifications.firstOrNull()?.nonattendanceReasonId
                ?: aeNotifications.firstOrNull()?.nonattendanceReasonId ?: -1,
            reasonDescription = notifications.firstOrNull()?.description
                ?: ecNotifications.firstOrNull()?.description
                ?: aeNotifications.firstOrNull()?.description ?: ""
        )

        viewModel.render(state)
        viewModel.render(state)
    }

    /**
     * Orders rows by startTime ascending; compareValues places a null start time before any
     * non-null one.
     */
    class StartTimeComparator : Comparator<NotificationBySubjectUiModel> {

        override fun compare(x: NotificationBySubjectUiModel?, y: NotificationBySubjectUiModel?): Int {
            return compareValues(x?.startTime, y?.startTime)
        }
    }
}
