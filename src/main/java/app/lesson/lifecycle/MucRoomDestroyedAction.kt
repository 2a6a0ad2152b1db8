/*
 * When invoked, ends the held conduction's lifecycle with reason MUC_ROOM_DESTROYED, noting that
 * the lesson ended while it was waiting to be restored.
 */
package app.lesson.lifecycle

import app.pupil.lesson.event.LifecycleFinishedState
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction

internal class MucRoomDestroyedAction(private val conduction: LessonConduction) : () -> Unit {
    override fun invoke() {
        conduction.setState(
            LifecycleFinishedState(
                LifecycleFinishedState.LifecycleFinishReason.MUC_ROOM_DESTROYED
            ), "Урок завершился, пока мы ждали его восстановления. Завершаем жиненный цикл."
        )
    }
}
