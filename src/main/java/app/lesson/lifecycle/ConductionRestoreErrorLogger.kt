/*
 * Error consumer that casts the failure to Throwable and logs it as a LESSON_LIFECYCLE warning.
 */
package app.lesson.lifecycle

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.util.Tags

object ConductionRestoreErrorLogger : Consumer<Any> {
    override fun accept(response: Any) {
        Tags.w("Не смогли восстановить проведение уроков по причине",
            response as Throwable,
            "LESSON_LIFECYCLE")
    }
}
