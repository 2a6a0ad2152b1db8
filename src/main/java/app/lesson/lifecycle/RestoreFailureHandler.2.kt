package app.lesson.lifecycle

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.util.Tags

/**
 * Logs a failure to clear invalid rooms, with the room list included in the message.
 */
class RestoreFailureHandler(private val roomList: ArrayList<*>) : Consumer<Any> {
    override fun accept(response: Any) {
        Tags.w("Не удалось очистить невалидные комнаты для восстановленых уроков: " + roomList,
            response as Throwable,
            "LESSON_LIFECYCLE")
    }
}
