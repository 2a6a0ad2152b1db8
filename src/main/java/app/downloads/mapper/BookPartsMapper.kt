/*
 * Splits a versions-and-books pair into the book list and the components BookMapper builds from
 * the whole pair, with LOADED passed as their status, in one Rx map step.
 */
package app.downloads.mapper

import app.library.mapping.BookMapper
import io.reactivex.functions.Function
import ru.talrilix.school.library.library.core.repository.model.BookDTO
import ru.talrilix.school.library.library.core.repository.model.BookVersionDTO
import ru.talrilix.school.library.model.TextbookComponent

object BookPartsMapper : Function<Pair<List<BookVersionDTO>, List<BookDTO>>, Pair<List<BookDTO>, List<TextbookComponent>>> {
    override fun apply(bookParts: Pair<List<BookVersionDTO>, List<BookDTO>>): Pair<List<BookDTO>, List<TextbookComponent>> {
        val books = bookParts.second
        val components = BookMapper.toComponents(bookParts, TextbookComponent.ComponentStatus.LOADED)
        return Pair(books, components)
    }
}
