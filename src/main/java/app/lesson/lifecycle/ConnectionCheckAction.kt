package app.lesson.lifecycle

import app.lesson.modal.EventDispatcher
import app.pupil.lesson.event.WrecklyBrokenState
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction

/**
 * Delayed check run after entering WRECKLY_BROKEN, to find out whether the jabber connection is in
 * fact still alive.
 */
internal class ConnectionCheckAction(private val handler: LessonConductionManager.LessonStateHandler, private val conduction: LessonConduction, private val state: WrecklyBrokenState) : () -> Unit {
    override fun invoke() {
        // Compares by identity: any later state, even an equal one, makes this check stale, so it
        // does nothing.
        if (conduction.state !== state) {
            Tags.d(
                "После перехода в статус WRECKLY_BROKEN статус проведения урока изменился, не проверяем, есть ли еще соединение",
                "LESSON_LIFECYCLE"
            )
            return
        }
        if (handler.owner.getJClient().isConnected) {
            // A new Throwable is passed only so the log carries the stack trace of this unexpected
            // case.
            Tags.w(
                "После перехода в статус WRECKLY_BROKEN обнаружили, что соединение с jabber есть!",
                Throwable(), "LESSON_LIFECYCLE"
            )
            // Handled as a reconnect so the normal recovery path runs.
            handler.owner.onJabberConnected(EventDispatcher.EventType.RECONNECTED_TO_JABBER)
        } else {
            Tags.d(
                "После перехода в статус WRECKLY_BROKEN проверили, что соединения действительно нет",
                "LESSON_LIFECYCLE"
            )
        }
    }

}
