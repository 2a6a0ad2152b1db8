/*
 * Error consumer for the lesson template name lookup: casts the emitted value to Throwable and
 * passes it to the manager's shared load-error handling, tagged with the name DTO's simple class
 * name and the invitation's template id.
 */
package app.lesson.lifecycle

import app.lesson.lifecycle.LessonConductionManager.InvitationPayload
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction
import ru.talrilix.school.library.library.core.repository.model.LessonTemplateDTO

class LessonTemplateNameErrorHandler<T>(
    val presenter: LessonConductionManager,
    val operation: InvitationPayload,
    val conduction: LessonConduction
) : Consumer<T> {
    override fun accept(value: T) {
        val e = value as Throwable

        presenter.handleLoadError(
            operation,
            LessonTemplateDTO.LessonTemplateNameDTO::class.java.simpleName,
            operation.lessonTemplateId,
            conduction,
            e
        )
    }
}
