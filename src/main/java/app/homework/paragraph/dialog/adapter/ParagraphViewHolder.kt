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
     * A tap on the row calls y() when C is true and z() otherwise.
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
