/*
 * Error consumer for an RxJava stream: it casts the emitted value to Throwable and logs it as a
 * warning under the LESSON_LIFECYCLE tag.
 */
package app.lesson.lifecycle

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.util.Tags

object CalendarInitErrorLogger : Consumer<Any> {
    override fun accept(response: Any) {
        Tags.w("Ошибка при инициализации CalendarLessons. Не смогли проверить обработку ждущих приглашений",
            response as Throwable,
            "LESSON_LIFECYCLE")
    }
}
