/*
 * Handles a failed restore of lesson conductions by logging a warning and posting the event that
 * shows the failed-restore dialog. The nested consumer logs a failed cleanup of invalid rooms,
 * together with the room list it was given.
 */
package app.lesson.lifecycle

import app.lesson.modal.EventDispatcher
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.util.Tags

internal object RestoreFailureHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Tags.w(
            "Не удалось восстановить ведения уроков, показываем диалог в главной активити",
            t, "LESSON_LIFECYCLE"
        )
        EventDispatcher.post(EventDispatcher.EventType.SHOW_FAILED_TO_RESTORE_CONDUCTIONS_DIALOG)
    }

    class InvalidRoomsCleanup(private val roomList: ArrayList<*>) : Consumer<Any> {
        /**
         * Takes Any but casts it to Throwable, so a non-Throwable value fails here.
         */
        override fun accept(response: Any) {
            Tags.w("Не удалось очистить невалидные комнаты для восстановленых уроков: " + roomList,
                response as Throwable,
                "LESSON_LIFECYCLE")
        }
    }
}
