/*
 * When run, moves the conduction into a lifecycle-finished state whose reason is mapped from the
 * failed operation held by the given failed state, passing a comment that the retry limit is used
 * up.
 */
package app.lesson.lifecycle

import app.pupil.lesson.event.FailedToPerformOperationState
import app.pupil.lesson.event.LifecycleFinishedState
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction

class FailureTimeoutRunnable(
    val conduction: LessonConduction,
    val failedState: FailedToPerformOperationState
) : Runnable {
    override fun run() {
        conduction.setState(
            LifecycleFinishedState(LifecycleFinishedState.LifecycleFinishReason.fromFailedToPerformOperation(failedState.which)),
            "Исчерпали лимит попыток повторить операцию, прекращаем вход в урок."
        )
    }
}
