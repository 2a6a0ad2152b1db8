/*
 * Handles a dialog click. Only the positive button acts: it asks the activity whether the current
 * stage may be finished and, if so, finishes or advances that stage; other buttons do nothing.
 */
package app.lesson.conduction

import android.content.DialogInterface

class ConfirmStepClickListener(
    private val activity: TeacherLessonActivity2,
    labelText: String
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        when (id) {
            DialogInterface.BUTTON_POSITIVE -> {
                if (activity.canFinishStage()) {
                    val model = activity.lessonModel
                    activity.finishOrAdvanceStage(
                        model.getCurrentStage()
                    )
                }
            }
        }
    }
}
