/*
 * Runnable that writes a debug line with the conduction's string form, then reports the entered
 * room to the owner's lessonActivityOpener.
 */
package app.lesson.lifecycle

import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction

class EnteredRoomNotifier(
    private val owner: LessonConductionManager,
    private val lessonConduction: LessonConduction?
) : Runnable {

    override fun run() {
        val sb = StringBuilder()
        sb.append("Вызываем onEnteredRoom(")
        sb.append(lessonConduction)
        sb.append(')')

        val msg = sb.toString()
        Tags.d(msg, "LESSON_LIFECYCLE")

        // A null conduction throws here, after the debug line above has already been written.
        owner.lessonActivityOpener.onEnteredRoom(lessonConduction!!)
    }
}
