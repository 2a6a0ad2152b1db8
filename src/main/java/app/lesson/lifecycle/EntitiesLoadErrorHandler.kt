/*
 * Error consumer for a failed calendar-lesson load. It passes four values to the owner's
 * handleLoadError: the invitation, CalendarLesson's simple class name as the entity label, the
 * invitation's calendarLessonId and the failure.
 */
package app.lesson.lifecycle

import app.lesson.lifecycle.LessonConductionManager.InvitationPayload
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api.model.lesson.CalendarLesson
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction

class EntitiesLoadErrorHandler(
    private val owner: LessonConductionManager,
    private val invitation: InvitationPayload?,
    private val lessonConduction: LessonConduction?
) : Consumer<Any> {

    override fun accept(response: Any) {
        val err = response as Throwable
        val canonicalName = CalendarLesson::class.java.simpleName
        // The invitation must be non-null; otherwise the !! throws before handleLoadError runs.
        val recordId = invitation!!.calendarLessonId
        owner.handleLoadError(
            invitation, canonicalName, recordId, lessonConduction, err
        )
    }
}
