/*
 * Computes, as an RxJava mapping step, the total size of the book versions recorded as downloaded.
 */
package app.factory

import ru.talrilix.school.library.library.core.repository.model.BookVersionDTO
import io.reactivex.functions.Function

// Sums the sizes of the distinct bases of every version that is downloaded
class BookSizeCalculator(
    private val downloadedBookMap: Map<Long, String>
)
    : Function<List<BookVersionDTO>, Double> {
    /**
     * A version counts only when its ebookId, parsed as a Long, maps to exactly its version
     * string; a missing or non-numeric ebookId looks up null. Example: with map {12 to "3"},
     * versions (ebookId "12", version "3", bases A 10, A 10, B 5) and (ebookId "12", version "2")
     * give 15.0.
     */
    override fun apply(bookVersions: List<BookVersionDTO>): Double {
        return bookVersions
            .filter { it.version == downloadedBookMap[it.ebookId?.toLongOrNull()] }
            .map { version ->
                version.bases
                    ?.distinctBy { it.baseId }
                    ?.sumByDouble { it.size.toDouble() }
                    ?: 0.0
            }
            .sum()
    }
}
