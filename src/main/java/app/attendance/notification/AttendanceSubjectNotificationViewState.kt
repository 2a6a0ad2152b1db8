/*
 * Immutable snapshot of the notice screen, holding flags, a message, existing notices split into
 * three kinds, the selectable lessons and reasons, and dialog data. Every field has a default, so
 * callers name only the fields they set and every other field resets.
 */
package app.attendance.notification

import ru.talrilix.school.data.model.network.attendance.AttendanceReasonModel
import ru.talrilix.school.data.model.network.attendance.NotificationBySubjectPostModel
import ru.talrilix.school.data.model.ui.attendance.NotificationBySubjectUiModel

data class AttendanceSubjectNotificationViewState(
    val isLoading: Boolean = false,
    val isSuccess: Boolean = false,
    val message: String? = null,
    val notificationList: List<NotificationBySubjectPostModel>? = null,
    val ecNotificationList: List<NotificationBySubjectPostModel>? = null,
    val aeNotificationList: List<NotificationBySubjectPostModel>? = null,
    val subjectList: List<NotificationBySubjectUiModel>? = null,
    val reasonList: List<AttendanceReasonModel>? = null,
    val activeReasonId : Int = 1,
    val reasonDescription: String? = null,
    val showWarningDialog: Boolean = false,
    val removeIdList: List<Int>? = null,
    val addSubjectList: MutableList<NotificationBySubjectUiModel>? = null
)
