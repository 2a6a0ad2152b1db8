/*
 * Toggles an item's paragraph container on click. When visible, it only starts the holder's
 * fade-out animation and the view stays visible until HideAnimationListener sets it to GONE at the
 * end; when invisible or gone, it is made visible first so the fade-in can be seen.
 */
package app.homework.paragraph.dialog.adapter

import android.view.View
import android.widget.LinearLayout
import ru.talrilix.school.R

class ContainerToggleListener(
    private val holder: ParagraphItemHolder
) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (holder.containerView.findViewById<LinearLayout>(R.id.llParagraphContainer).visibility == View.VISIBLE) {
            holder.containerView.findViewById<LinearLayout>(R.id.llParagraphContainer).startAnimation(holder.fadeOutAnimation)
        } else {
            holder.containerView.findViewById<LinearLayout>(R.id.llParagraphContainer).visibility = View.VISIBLE
            holder.containerView.findViewById<LinearLayout>(R.id.llParagraphContainer).startAnimation(holder.fadeInAnimation)
        }
    }

}
