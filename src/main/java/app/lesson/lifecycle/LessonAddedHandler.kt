/*
 * Success consumer for a calendar lesson fetched while a conduction is in a known state. If the
 * session is still alive, it adds the lesson to the user profile, reports it to the conduction as
 * an available required entity, and then has the LessonStateHandler continue through
 * loadCalendarLesson.
 */
package app.lesson.lifecycle

import app.lesson.lifecycle.LessonConductionManager.LessonStateHandler
import app.pupil.lesson.event.LessonState
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api.model.lesson.CalendarLesson
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction

class LessonAddedHandler(
    private val lessonStateHandler: LessonStateHandler,
    private val lessonConduction: LessonConduction?,
    private val lessonState: LessonState?
) : Consumer<Any> {

    override fun accept(response: Any) {
        val addedCalendarLesson = response as CalendarLesson
        val sessionDestroyedState = lessonStateHandler.owner.sessionDestroyedState
        // After the session is destroyed, the lesson is neither cached nor applied to the
        // conduction.
        if (!sessionDestroyedState.getCurrentValue()) {
            val userProfile = lessonStateHandler.owner.userProfile
            if (userProfile != null) {
                userProfile.addCalendarLesson(addedCalendarLesson)
            }
            // The entity notification comes before loadCalendarLesson. lessonConduction and
            // lessonState must both be non-null, or the !! throws.
            lessonConduction!!.onRequiredEntitiesAvailable(addedCalendarLesson, 0)
            lessonStateHandler.loadCalendarLesson(lessonConduction, lessonState!!, addedCalendarLesson)
        }
    }
}
