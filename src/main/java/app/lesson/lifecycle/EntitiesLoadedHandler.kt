/*
 * Success consumer for the calendar-lesson load started by an invitation. If the session is still
 * alive, it resets the room's conduction retry counter for LOADING_ENTITIES_AT_START, adds the
 * lesson to the user profile and continues with loadConductionForInvitation.
 */
package app.lesson.lifecycle

import app.lesson.lifecycle.LessonConductionManager.InvitationPayload
import app.pupil.lesson.event.FailedToPerformOperationState.FailedOperation
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api.model.lesson.CalendarLesson

class EntitiesLoadedHandler(
    private val owner: LessonConductionManager,
    private val invitation: InvitationPayload?
) : Consumer<Any> {

    override fun accept(response: Any) {
        val calendarLesson = response as CalendarLesson
        // Once the session is destroyed, the loaded lesson is dropped and no further loading
        // starts.
        if (!owner.sessionDestroyedState.getCurrentValue()) {
            val conduction = owner.getConductionByRoom(invitation!!.roomName)
            // If the room has no conduction yet, the reset is skipped but loading still continues.
            if (conduction != null) {
                conduction.resetRetriesLeft(FailedOperation.LOADING_ENTITIES_AT_START)
            }

            val userProfile = owner.userProfile
            if (userProfile != null) {
                userProfile.addCalendarLesson(calendarLesson)
            }

            owner.loadConductionForInvitation(invitation)
        }
    }
}
