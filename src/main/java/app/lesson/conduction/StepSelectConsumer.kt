/*
 * RxJava consumer that passes each emitted step index to onLessonStepClick. An emission that is
 * not an Int throws ClassCastException.
 */
package app.lesson.conduction

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.ui.lesson.TeacherLessonActivity

class StepSelectConsumer(
    private val activity: TeacherLessonActivity
) : Consumer<Any> {
    override fun accept(stepIndex: Any) {
        activity.onLessonStepClick(stepIndex as Int)
    }
}
