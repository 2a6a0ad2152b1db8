package app.journal.homework.paragraph.select

import android.content.Context
import android.view.LayoutInflater

import app.homework.paragraphs.BookParagraphSource
import app.homework.paragraph.dialog.adapter.ParagraphItemHolder
import app.homework.paragraph.dialog.adapter.ParagraphViewHolder

import ru.talrilix.school.library.homework.core.model.ParagraphDTO

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter as b

/**
 * Adapter over book paragraph sources, each with its paragraphs.
 */
class ParagraphSelectAdapter(context: Context, parentList: MutableList<BookParagraphSource>, selected: MutableList<ParagraphDTO>) : b<BookParagraphSource, ParagraphDTO, ParagraphViewHolder, ParagraphItemHolder>(parentList) {

    val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Copies the given selection, so changes here are not seen by the caller's list.
     */
    val selectedParagraphs: MutableList<ParagraphDTO> = selected.toMutableList()
}
