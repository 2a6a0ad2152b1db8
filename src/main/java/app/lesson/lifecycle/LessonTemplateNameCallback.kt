/*
 * Success consumer for a lesson template name lookup: takes the second component of the name DTO,
 * sets it on the conduction as the lesson name, then calls conduction loading for the invitation
 * again.
 */
package app.lesson.lifecycle

import app.lesson.lifecycle.LessonConductionManager.InvitationPayload
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction
import ru.talrilix.school.library.library.core.repository.model.LessonTemplateDTO

class LessonTemplateNameCallback<T>(
    val presenter: LessonConductionManager,
    val conduction: LessonConduction,
    val operation: InvitationPayload
) : Consumer<T> {
    override fun accept(value: T) {
        val (_, name) = value as LessonTemplateDTO.LessonTemplateNameDTO

        conduction.setLessonName(name)
        presenter.loadConductionForInvitation(operation)
    }
}
