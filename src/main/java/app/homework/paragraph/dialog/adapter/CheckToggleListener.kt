/*
 * Flips a paragraph row's check mark on each click and reports it through the holder: a visible
 * icon becomes invisible and onHideListener runs, otherwise it turns visible and onShowListener
 * runs. The icon's visibility is the only check state kept here.
 */
package app.homework.paragraph.dialog.adapter

import android.view.View
import ru.talrilix.school.library.homework.core.model.ParagraphDTO

class CheckToggleListener(
    private val holder: ParagraphItemHolder,
    private val views: ParagraphItemViews,
    private val paragraph: ParagraphDTO
) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (views.checkIcon.visibility == View.VISIBLE) {
            views.checkIcon.visibility = View.INVISIBLE
            // On uncheck paragraph
            holder.onHideListener?.invoke(paragraph)
        } else {
            views.checkIcon.visibility = View.VISIBLE
            // On check paragraph
            holder.onShowListener?.invoke(paragraph)
        }
    }

}
