/*
 * Turns one book's table of contents into a parent row for an expandable RecyclerView, with its
 * paragraphs as the child rows. The row starts collapsed.
 */
package app.homework.paragraphs

import ru.talrilix.school.library.homework.core.model.BookParagraphDTO
import ru.talrilix.school.library.homework.core.model.ParagraphDTO
import com.bignerdranch.expandablerecyclerview.model.Parent

class BookParagraphSource(val book: BookParagraphDTO) : Parent<ParagraphDTO> {

    override fun getChildList(): List<ParagraphDTO> {
        return book.elements
    }

    override fun isInitiallyExpanded(): Boolean {
        return false
    }

}
