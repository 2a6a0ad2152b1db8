/*
 * Logs a failure to load lesson stages for a template as a LESSON_LIFECYCLE error, without
 * rethrowing it.
 */
package app.lesson.lifecycle

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.util.Tags

internal object StageLoadErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Tags.e(
            "Ошибка при загрузке этапов урока для шаблона.",
            t, "LESSON_LIFECYCLE"
        )
    }
}
