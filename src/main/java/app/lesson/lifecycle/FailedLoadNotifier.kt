/*
 * Runnable that ends a conduction's lifecycle with the reason FAILED_TO_LOAD_ENTITIES_AT_START,
 * passing a message and a numeric argument to setState; with a null conduction it does nothing.
 */
package app.lesson.lifecycle

import app.pupil.lesson.event.LifecycleFinishedState
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction

class FailedLoadNotifier(private val chainConduction: LessonConduction?) : Runnable {

    override fun run() {
        val conduction = chainConduction
        if (conduction != null) {
            conduction.setState(
                    LifecycleFinishedState(LifecycleFinishedState.LifecycleFinishReason.FAILED_TO_LOAD_ENTITIES_AT_START),
                    "Не удалось загрузить необходимые для урока сущности, завершаем ведение урока",
                    6)
        }
    }
}
