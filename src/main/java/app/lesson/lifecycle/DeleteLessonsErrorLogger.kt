/*
 * Logs a failure to delete lessons in status NOT_ENTERED_YET as a LESSON_LIFECYCLE warning and
 * does not rethrow it.
 */
package app.lesson.lifecycle

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.util.Tags

internal class DeleteLessonsErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Tags.w(
            "Не удалось удалить уроки со статусом NOT_ENTERED_YET",
            t, "LESSON_LIFECYCLE"
        )
    }
}
