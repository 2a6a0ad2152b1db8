/*
 * Completes the fade-out started by ContainerToggleListener: once the animation ends, the
 * paragraph container is set to GONE so it no longer takes up space. Start and repeat events are
 * ignored.
 */
package app.homework.paragraph.dialog.adapter

import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout
import ru.talrilix.school.R

class HideAnimationListener(
    private val holder: ParagraphItemHolder
) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
        // Do nothing
    }

    override fun onAnimationEnd(animation: Animation) {
        holder.containerView.findViewById<LinearLayout>(R.id.llParagraphContainer).visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation) {
        // Do nothing
    }

}
