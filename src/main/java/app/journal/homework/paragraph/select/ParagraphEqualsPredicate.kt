/*
 * Tests whether a paragraph is the same book entry as the stored one, through `isBookEntryEquals`.
 */
package app.journal.homework.paragraph.select

import ru.talrilix.school.library.homework.core.model.ParagraphDTO

class ParagraphEqualsPredicate(val paragraph: ParagraphDTO) : (ParagraphDTO) -> Boolean {

    override fun invoke(item: ParagraphDTO): Boolean {
        return item.isBookEntryEquals(paragraph)
    }
}
