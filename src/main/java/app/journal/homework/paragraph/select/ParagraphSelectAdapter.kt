/*
 * Drives an expandable list with a row for each book and, under it, a row for each of that book's
 * paragraphs. The checked paragraphs are kept in `selectedParagraphs`, which starts as a copy of
 * the passed selection. Child rows add to it or remove from it through the two lambdas given to
 * each `ParagraphItemHolder`, and every child bind reads it to show or hide the check icon.
 * Paragraphs are matched with `isBookEntryEquals` and `isBookEntryInList`.
 */
package app.journal.homework.paragraph.select

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import app.homework.paragraphs.BookParagraphSource
import app.homework.paragraph.dialog.adapter.ParagraphItemHolder
import app.homework.paragraph.dialog.adapter.ParagraphViewHolder

import app.homework.paragraph.dialog.adapter.CheckToggleListener
import ru.talrilix.school.R
import ru.talrilix.school.library.homework.core.model.ParagraphDTO

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter

class ParagraphSelectAdapter(context: Context, parentList: List<BookParagraphSource>, selected: List<ParagraphDTO>) : ExpandableRecyclerAdapter<BookParagraphSource, ParagraphDTO, ParagraphViewHolder, ParagraphItemHolder>(parentList) {

    val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * A new mutable list, so taps change this list and not the caller's; the current picks are
     * read back from this property.
     */
    val selectedParagraphs: MutableList<ParagraphDTO> = selected.toMutableList()

    /** A book row; a tap on it shows or hides the book's paragraphs. */
    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): ParagraphViewHolder {
        return ParagraphViewHolder(layoutInflater.inflate(R.layout.item_homework_paragraph_book, parentViewGroup, false))
    }

    /** A paragraph row; checking it adds the paragraph to the selection, unchecking removes it. */
    override fun onCreateChildViewHolder(childViewGroup: ViewGroup, viewType: Int): ParagraphItemHolder {
        // The add lambda skips a paragraph that is already present, so repeated checks add no
        // duplicates; the remove lambda drops every matching entry.
        return ParagraphItemHolder(
            layoutInflater.inflate(R.layout.item_homework_paragraph_select, childViewGroup, false),
            { paragraph -> if (!paragraph.isBookEntryInList(selectedParagraphs)) selectedParagraphs.add(paragraph) },
            { paragraph -> selectedParagraphs.removeAll { it.isBookEntryEquals(paragraph) } }
        )
    }

    override fun onBindParentViewHolder(parentViewHolder: ParagraphViewHolder, parentPosition: Int, parent: BookParagraphSource) {
        parentViewHolder.containerView.findViewById<TextView>(R.id.tvTitle).text = parent.book.title
    }

    override fun onBindChildViewHolder(childViewHolder: ParagraphItemHolder, parentPosition: Int, childPosition: Int, child: ParagraphDTO) {
        val views = childViewHolder.itemViews
        views.titleView.text = child.title
        // A recycled row takes the check state of the paragraph it now shows.
        views.checkIcon.visibility = if (child.isBookEntryInList(selectedParagraphs)) View.VISIBLE else View.INVISIBLE
        // A new listener on each bind ties the row's tap to the paragraph it now shows.
        views.itemLayout.setOnClickListener(CheckToggleListener(childViewHolder, views, child))
    }
}
