/*
 * Kotlin function object that passes a clicked step position to the phone activity's
 * onLessonStepClick handler.
 */
package app.lesson.conduction

import ru.talrilix.school.library.ui.lesson.TeacherLessonPhoneActivity

class StepClickFunction(
    private val receiver: TeacherLessonPhoneActivity
) : Function1<@ParameterName(name = "position") Int, Unit> {
    override fun invoke(position: Int) {
        receiver.onLessonStepClick(position)
    }
}
