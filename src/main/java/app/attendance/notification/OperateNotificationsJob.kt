/*
 * Replaces the day's absence notices in one background pass: it deletes every existing notice of
 * each kind, then posts new ones for the selected lessons, grouped by education type. It first
 * renders a loading state that keeps the current lists so the screen stays filled. Every network
 * call returns a success flag and an optional message; the first failure decides the final
 * message, otherwise a success message is shown. If any of the three existing lists is null,
 * nothing is sent and the loading state stays on screen.
 */
package app.attendance.notification

import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.attendance.NotificationBySubjectPostModel
import ru.talrilix.school.data.model.ui.attendance.NotificationBySubjectUiModel
import ru.talrilix.school.data.model.ui.diary.EducationType
import app.auth.session.formatTime
import app.auth.session.toDateString
import app.auth.session.toDateTimeString
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun AttendanceSubjectNotificationViewModel.operateNotifications(
    selectedItems: List<NotificationBySubjectUiModel>,
    reasonId: Int,
    reasonDescription: String?
) = viewModelScope.launch(Dispatchers.IO) {
    // Captured before state is replaced, because the loading state and every final state are built
    // from these values.
    val subjectList = state.subjectList

    val notificationList = state.notificationList
    val ecNotificationList = state.ecNotificationList
    val aeNotificationList = state.aeNotificationList
    // Only the lists carry over; message, reason, dialog and removal fields all reset to defaults.
    state = AttendanceSubjectNotificationViewState(isLoading = true, notificationList = notificationList,
        ecNotificationList = ecNotificationList, aeNotificationList = aeNotificationList, subjectList = subjectList)
        .also { render(it) }
    val results = mutableListOf<Pair<Boolean, String?>>()
    if (notificationList != null && ecNotificationList != null && aeNotificationList != null) {
        val bsIds = notificationList.map { it.id }
        val ecIds = ecNotificationList.map { it.id }
        val aeIds = aeNotificationList.map { it.id }


        with(networkRepository) {
            val removeIdResults = mutableListOf<Pair<Boolean, String?>>()

            // Each kind is removed with its own call: general through deleteEntryById,
            // extracurricular through deleteGroup, additional through markAttendance. All calls
            // run even after one fails, and their results are kept.
            bsIds.forEach { id -> removeIdResults.add(deleteEntryById(id)) }
             ecIds.forEach { id -> removeIdResults.add(deleteGroup(id)) }
            // Null ids in the additional list are skipped rather than sent.
            aeIds.filterNotNull().forEach { id -> removeIdResults.add(markAttendance(id)) }
            results.addAll(removeIdResults)

            // Only the counts are compared: 5 selected of 5 subjects gives true whichever items
            // they are. Under checkAll each type sends at most one notice with bell and teacher
            // cleared, then leaves its loop.
            val checkAll = if (subjectList == null || selectedItems.size != subjectList.size ) false else true
            val studentId = userPreferences.studentProfileId
            val parentId = userPreferences.parentProfileId
            val adminSchoolId = userPreferences.schoolId
            val addIdResults = mutableListOf<Pair<Boolean, String?>>()
            // General notices carry a full date-time and keep their begin and end times even under
            // checkAll; endTime must be non-null here, or the coroutine throws.
            for (item in selectedItems.filter { it.educationType == EducationType.GENERAL }) {

                val notificationPostModel = NotificationBySubjectPostModel(
                    date = lastUpdated.toDateTimeString(),
                    beginTime = item.startTime.formatTime(),
                    endTime = item.endTime!!.formatTime(),
                    bellId = if (checkAll) null else  item.bellId,
                    studentProfileId = studentId,
                    nonattendanceReasonId = reasonId,
                    parentProfileId = parentId,
                    teacherProfileId = if (checkAll) null else  item.teacherId,
                    description = reasonDescription
                )
                addIdResults.add(createNotification(notificationPostModel))
                if(checkAll) //All items were added, repeating is not needed
                    break
            }

            // Extracurricular notices use a date-only string and go through
            // updateSubjectNotification; under checkAll their times are cleared too.
            for (item in selectedItems.filter { it.educationType == EducationType.EXTRACURRICULAR }) {
                val notificationPostModel = NotificationBySubjectPostModel(
                    date = lastUpdated.toDateString(),
                    bellId = if (checkAll) null else  item.bellId,
                    studentProfileId = studentId,
                    nonattendanceReasonId = reasonId,
                    parentProfileId = parentId,
                    teacherProfileId = if (checkAll) null else  item.teacherId,
                    description = reasonDescription,
                    beginTime = if (checkAll) null else  item.startTime.formatTime(),
                    endTime = if (checkAll) null else  item.endTime!!.formatTime()
                )
                addIdResults.add(updateSubjectNotification(notificationPostModel))
                if(checkAll) //All items were added, repeating is not needed
                    break
            }

            // Only additional lessons whose schoolId equals the user's schoolId are sent; others
            // are dropped silently, so one of them alone sends nothing.
            for (item in selectedItems.filter { it.educationType == EducationType.ADDITIONAL && it.schoolId == adminSchoolId }) {
                val notificationPostModel = NotificationBySubjectPostModel(
                    date = lastUpdated.toDateString(),
                    bellId = if (checkAll) null else  item.bellId,
                    studentProfileId = studentId,
                    nonattendanceReasonId = reasonId,
                    parentProfileId = parentId,
                    teacherProfileId = if (checkAll) null else  item.teacherId,
                    description = reasonDescription,
                    beginTime = if (checkAll) null else  item.startTime.formatTime(),
                    endTime = if (checkAll) null else  item.endTime!!.formatTime()
                )
                addIdResults.add(sendNotification(notificationPostModel))
                if(checkAll) //All items were added, repeating is not needed
                    break
            }

            results.addAll(addIdResults)
        }

        // results is empty only when no notices existed and no selected lesson matched a sent
        // type; then the lists are shown again with no message.
        val operateResult = if (results.isEmpty()) {
            AttendanceSubjectNotificationViewState(notificationList = notificationList, ecNotificationList = ecNotificationList,
                aeNotificationList = aeNotificationList, subjectList = subjectList)
        } else {
            // The first failed call decides the message: its own text, or the system-unavailable
            // string when it has none. If a delete succeeds and a post fails, the post's message
            // is shown.
            val errorResult = results.find { !it.first }
            if (errorResult != null) {
                AttendanceSubjectNotificationViewState(message = errorResult.second ?: contextHolder.getString(R.string.error_system_not_available_message),
                    notificationList = notificationList, ecNotificationList = ecNotificationList,
                    aeNotificationList = aeNotificationList, subjectList = subjectList)
            } else AttendanceSubjectNotificationViewState(isSuccess = true,
                message = contextHolder.getString(R.string.attendance_day_notification_created),
                notificationList = notificationList, ecNotificationList = ecNotificationList,
                aeNotificationList = aeNotificationList, subjectList = subjectList)
        }
        // Assigned before render, so later reads of state see the outcome, not the loading state.
        state = operateResult
        render(state)
    }
}
