/*
 * Consumer for a calendar-lesson status update result. On success it checks the updated lesson
 * against the user profile's copy, finds the matching conduction and drops the jabber state
 * subscription. It then turns on the waiting-invite timeout, but only if the conduction is still
 * waiting for an invite. On failure it looks up the conduction by the error's lessonId and moves
 * it into FailedToPerformOperationState, unless it already has that status. Every early exit only
 * logs or reports.
 */
package app.lesson.lifecycle

import android.util.Log
import app.pupil.lesson.event.LessonStage2 as ConductionStatus
import app.pupil.lesson.event.FailedToPerformOperationState
import app.pupil.lesson.event.FailedToPerformOperationState.FailedOperation
import app.lesson.update.CalendarLessonStatusUpdateResult
import f.a.a.a.n2.logging.CrashReporter
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api.model.lesson.CalendarLesson
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.model.UserProfile

class LessonStatusUpdater(private val owner: LessonConductionManager) : Consumer<Any> {
    override fun accept(response: Any) {
        val result = response as CalendarLessonStatusUpdateResult

        val throwable = result.throwable
        if (throwable == null) {
            // success path
            if (owner.sessionDestroyedState.getCurrentValue()) {
                return
            }

            val updatedLesson: CalendarLesson? = result.calendarLesson
            val userProfile: UserProfile? = owner.userProfile
            // A null updated lesson is looked up under id -1. That normally finds nothing and ends
            // in the crash report below.
            val profileLesson: CalendarLesson? = userProfile?.getCalendarLessonByCalendarLessonId(
                    updatedLesson?.id ?: -1)

            if (profileLesson == null) {
                CrashReporter.reportMessage("cl1 cannot be null, not handling $updatedLesson")
                return
            }

            // The ids must match; a mismatch is only logged.
            if (updatedLesson == null || updatedLesson.id != profileLesson.id) {
                Log.d("LESSON_LIFECYCLE", "Получили уведомление об изменении статуса урока, ид которого не соответствует ид урока текущего слушателя.")
                return
            }

            val conduction = owner.findByCalendarLessonId(updatedLesson.id, false)

            // This runs before the null check, so the subscription is dropped even when no
            // conduction is found.
            owner.unsubscribeFromJabberState()

            if (conduction == null) {
                Tags.w("Не нашли проведения урока с clId = " + updatedLesson.id
                        + ", не шедулим таймаут на получение инвайта.", Throwable(), "LESSON_LIFECYCLE")
                return
            }

            // Any other status leaves the timeout off; for example, a conduction that has already
            // moved on is left alone.
            if (conduction.status != ConductionStatus.UPDATING_LESSON_STATUS_WAITING_INVITE) {
                return
            }

            conduction.turnOnWaitingInviteTimeout()
        } else {
            // error path
            val failedConduction = owner.findByCalendarLessonId(throwable.lessonId, false)

            val isStatusUpdateOperation = FailedOperation.UPDATING_LESSON_STATUS == FailedOperation.UPDATING_LESSON_STATUS
            // A conduction already in FAILED_TO_PERFORM_OPERATION keeps its state and only gets a
            // debug log, so a repeated failure does not set it again.
            if (isStatusUpdateOperation && failedConduction != null && failedConduction.status == ConductionStatus.FAILED_TO_PERFORM_OPERATION) {
                Tags.d("Не обновляем статус при неудачной попытке проапдейтить статус урока, т.к. его, видимо, и так уже проапдейтили.", "LESSON_LIFECYCLE")
            } else if (failedConduction != null) {
                // The failed state records UPDATING_LESSON_STATUS as the operation and null as its
                // second argument.
                val newState = FailedToPerformOperationState(FailedOperation.UPDATING_LESSON_STATUS, null)
                failedConduction.setState(newState, "Ошибка", 5)
            } else {
                // If no conduction matches the error's lessonId, there is nothing to update, so
                // only an error is logged.
                Tags.e("Отсутствует экземпляр проведения урока", null as Throwable?, "LESSON_LIFECYCLE")
            }
        }
    }
}
