/*
 * When invoked, dispatches SHOW_LIFECYCLE_FINISHED_DIALOG through EventDispatcher with the stored
 * source string. The conduction's calendar lesson id is read at invoke time, not at construction.
 */
package app.lesson.lifecycle

import app.lesson.modal.EventDispatcher
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction

/**
 * Событие показа диалога уведомления о завершении работы с уроком.
 *
 * @see app.lesson.modal.EventDispatcher.EventType.SHOW_LIFECYCLE_FINISHED_DIALOG
 */
class LifecycleFinishedDialogAction(
    private val source: String,
    private val conduction: LessonConduction
) : () -> Unit {
    override fun invoke() {
        EventDispatcher.dispatch(
            EventDispatcher.EventType.SHOW_LIFECYCLE_FINISHED_DIALOG, source, conduction.getCalendarLessonId()
        )
    }
}
