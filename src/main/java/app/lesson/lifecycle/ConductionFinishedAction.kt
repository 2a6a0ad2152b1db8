package app.lesson.lifecycle

import app.lesson.modal.EventDispatcher

/**
 * Событие завершения цикла работы с уроком.
 *
 * @see app.lesson.modal.EventDispatcher.EventType.LESSON_CONDUCTION_LIFECYCLE_FINISHED
 */
object ConductionFinishedAction : () -> Unit {
    /**
     * Carries no payload; listeners learn only that the lifecycle finished.
     */
    override fun invoke() {
        EventDispatcher.dispatch(EventDispatcher.EventType.LESSON_CONDUCTION_LIFECYCLE_FINISHED)
    }
}
