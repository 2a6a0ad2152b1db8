/*
 * Binds a parent row of the expandable paragraph list, holding a BookParagraphSource whose
 * children are ParagraphDTO items. The click handler is attached once when the holder is built, so
 * a reused holder keeps it and reads the library's isExpanded state at tap time. The layout must
 * contain rlItem, otherwise findViewById returns null and the call throws.
 */
package app.homework.paragraph.dialog.adapter

import android.view.View
import android.widget.RelativeLayout
import app.homework.paragraphs.BookParagraphSource
import kotlinx.android.extensions.LayoutContainer
import ru.talrilix.school.R
import ru.talrilix.school.library.homework.core.model.ParagraphDTO

class ParagraphViewHolder(override val containerView: View) :
    com.bignerdranch.expandablerecyclerview.ParentViewHolder<BookParagraphSource, ParagraphDTO>(containerView), LayoutContainer {

    /**
     * A tap on the row calls collapseView() when isExpanded is true and expandView() otherwise.
     */
    init {
        containerView.findViewById<RelativeLayout>(R.id.rlItem).setOnClickListener {
            if (isExpanded) {
                collapseView()
            } else {
                expandView()
            }
        }
    }
}
