/*
 * Pairs the preselected paragraphs with the books' paragraph lists and compares two selections by
 * value.
 */
package app.journal.homework.paragraph.params

import ru.talrilix.school.library.homework.core.model.BookParagraphDTO
import ru.talrilix.school.library.homework.core.model.ParagraphDTO

data class ParagraphSelection(
    val preSelected: List<ParagraphDTO>,
    val books: List<BookParagraphDTO>
) {

    /**
     * Empty selection with no books.
     */
    constructor() : this(emptyList(), emptyList())

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ParagraphSelection) {
            return false
        }
        val viewModel = other
        // Equal only when both lists are equal; this matches `hashCode`, which combines the same
        // two lists, so equal selections hash alike.
        if (preSelected == viewModel.preSelected && books == viewModel.books) {
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        return (preSelected.hashCode() * 31) + books.hashCode()
    }

    override fun toString(): String {
        return StringBuilder("HomeworkParagraphViewModel(preSelected=").append(preSelected).append(", books=").append(books).append(")").toString()
    }

}
