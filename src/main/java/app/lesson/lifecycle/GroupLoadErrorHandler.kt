/*
 * Error consumer for a group load: passes the throwable to the manager's shared load-error
 * handling, tagged with the Group class name and the calendar lesson's group id, or -1 when either
 * is null.
 */
package app.lesson.lifecycle

import app.lesson.lifecycle.LessonConductionManager.InvitationPayload
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.model.Group
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction

class GroupLoadErrorHandler<T>(
    val presenter: LessonConductionManager,
    val operation: InvitationPayload,
    val conduction: LessonConduction
) : Consumer<T> {
    override fun accept(value: T) {
        val e = value as Throwable

        presenter.handleLoadError(
            operation,
            Group::class.java.simpleName,
            operation.calendarLesson?.groupId ?: -1,
            conduction,
            e
        )
    }
}
