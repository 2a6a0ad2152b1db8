/*
 * Logs any error it receives as a warning, saying that clearing saved lesson records failed.
 */
package app.lesson.lifecycle

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.util.Tags

class RestoreErrorLogger : Consumer<Throwable> {
    override fun accept(th: Throwable) {
        Tags.w("Не смогли очисть БД от сохраненных для восстановления уроков", th,
            "LESSON_LIFECYCLE")
    }
}
