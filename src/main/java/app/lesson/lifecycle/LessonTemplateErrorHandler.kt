/*
 * Error consumer for a lesson template load: casts the emitted value to Throwable and hands it to
 * the manager's shared load-error handling, tagged with the LessonTemplate class name and the
 * invitation's template id.
 */
package app.lesson.lifecycle

import app.lesson.lifecycle.LessonConductionManager.InvitationPayload
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction
import ru.talrilix.school.library.model.LessonTemplate

class LessonTemplateErrorHandler<T>(
    val presenter: LessonConductionManager,
    val operation: InvitationPayload,
    val conduction: LessonConduction
) : Consumer<T> {
    override fun accept(value: T) {
        val e = value as Throwable

        presenter.handleLoadError(
            operation,
            LessonTemplate::class.java.simpleName,
            operation.lessonTemplateId,
            conduction,
            e
        )
    }
}
