/*
 * Resumes the view's active conduction by marking it as being switched to and not collapsed. It
 * then opens its activity and posts a resume notification. Without an active conduction the click
 * does nothing.
 */
package f.a.a.a.v1.conduction.animation

import android.view.View
import ru.talrilix.school.library.lesson_conduction.ui.widget.LessonBroadcastingView
import app.lesson.modal.EventDispatcher

class ResumeClickListener(private val view: LessonBroadcastingView) : View.OnClickListener {

    override fun onClick(v: View?) {
        val manager = view.lcm
        // Read once, so the null check and every later use refer to the same object.
        val conduction = manager.activeConduction
        if (conduction != null) {
            conduction.isSwitchingTo = true
            conduction.isCollapsed = false
            manager.lessonActivityOpener.performOpenActivity(conduction)
            EventDispatcher.postNotification(EventDispatcher.EventType.LESSON_CONDUCTION_RESUME_PERFORMED, conduction)
        }
    }
}
