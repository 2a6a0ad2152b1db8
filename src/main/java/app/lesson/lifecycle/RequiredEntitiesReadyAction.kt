/*
 * Runs once the entities a lesson needs are available. It passes the calendar lesson and the
 * needToLoad count to the conduction, logs this, and then hands the conduction to the manager's
 * invite handling.
 */
package app.lesson.lifecycle

import ru.talrilix.school.library.api.model.lesson.CalendarLesson
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction

class RequiredEntitiesReadyAction(
    val presenter: LessonConductionManager,
    val conduction: LessonConduction,
    val lesson: CalendarLesson,
    val needToLoad: Int
) : Function0<Unit> {
    override fun invoke() {
        conduction.onRequiredEntitiesAvailable(lesson, needToLoad)
        Tags.d(
            "Все необходимые сущности для ${conduction.getRoom()} загружены.",
            "LESSON_LIFECYCLE"
        )
        // The lesson service start is attempted only when the manager holds exactly one
        // conduction.
        if (presenter.conductions.size == 1) {
            presenter.maybeStartLessonService(conduction)
        }
        presenter.handleReceivedInvite(conduction)
    }
}
