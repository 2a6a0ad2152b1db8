/*
 * Logout consumer that tears down all conduction state held by the owner. It unsubscribes from
 * connection events, deletes the conductions that were never entered, clears pending invitations
 * and the active slot, and broadcasts lifecycle-finished if any conductions remain. It then marks
 * each remaining conduction as logged out and strips its listeners and teacher timeout. Finally it
 * clears the map and disposes the owner's subscriptions.
 */
package app.lesson.lifecycle

import app.core.App
import android.content.Intent
import app.session.init.AppComponentHolder
import app.lesson.modal.EventDispatcher
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.util.Tags

class LogoutHandler(private val owner: LessonConductionManager) : Consumer<Any> {
    override fun accept(response: Any) {
        Tags.d("Log out.", "LESSON_LIFECYCLE")

        EventDispatcher.unsubscribe(owner, LessonConductionManager.CONNECTION_EVENTS)
        owner.deleteNotEnteredConductions()

        owner.pendingInvitations.clear()

        Tags.d("Освобождаем ячейку активного проведения урока", "LESSON_LIFECYCLE")
        owner.activeConduction = null

        // The check comes after deleteNotEnteredConductions, so the broadcast goes out only if
        // conductions are left after that deletion.
        if (!owner.conductions.isEmpty()) {
            Tags.d("Посылаем броадкаст ACTION_LESSON_LIFECYCLE_FINISHED.", "LESSON_LIFECYCLE")
            val intent = Intent("ru.talrilix.school.library.ACTION_LESSON_LIFECYCLE_FINISHED")
            App.application.sendBroadcast(intent)
        }

        for (conduction in owner.conductions.values) {
            Tags.d("Завершаем conduction, calendarLessonId=" + conduction.getCalendarLessonId(), "LESSON_LIFECYCLE")

            conduction.setLogoutPerformed()
            conduction.unregisterAllListeners()

            // The timeout is turned off only when it was assigned to the handler.
            if (conduction.isWaitingTeacherTimeoutAssignedToHandler) {
                Tags.d("Таймаут ожидания учителя был включён, выключаем.", "LESSON_LIFECYCLE")
                conduction.turnOffWaitingTeacherTimeout()
            }
        }

        // This must come after the loop above, which needs the conductions still in the map.
        owner.conductions.clear()

        // Unlike clear, dispose leaves the CompositeDisposable unusable; anything added later is
        // disposed at once.
        owner.compositeDisposable.dispose()
    }
}
