/*
 * Keeps only the book versions whose version equals the one recorded for their ebook id, then
 * turns each kept version into a lesson textbook, passing an empty list.
 */
package app.lesson.loading.mapping

import app.library.mapping.BookMapper.createTextBookForLesson
import ru.talrilix.school.library.library.core.repository.model.BookVersionDTO
import ru.talrilix.school.library.model.TextBook
import io.reactivex.functions.Function

class BookVersionFilter(private val versionsByEbookId: Map<String, String?>) :
    Function<List<BookVersionDTO>, List<TextBook>> {
    override fun apply(bookVersions: List<BookVersionDTO>): List<TextBook> {
        // An ebook id missing from the map looks up null, so its DTO is kept only if its version
        // is null too; e.g. map {a→2}: (a,2) is kept, while (a,3) and (b,2) are dropped.
        val res = bookVersions.filterTo(ArrayList()) { bookVersion: BookVersionDTO ->
            versionsByEbookId[bookVersion.ebookId] == bookVersion.version
        }
        return res.map { bookVersion: BookVersionDTO -> createTextBookForLesson(bookVersion, listOf()) }
    }
}
