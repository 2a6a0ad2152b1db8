/*
 * Returns the bookId of the first version that passed moderation and whose version string equals
 * the link's. Otherwise it returns -1, for example on an empty list, which BookLoadConsumer treats
 * as an error.
 */
package app.deeplink

import app.deeplink.DeepLinkHandler.ParagraphParams
import io.reactivex.functions.Function
import ru.talrilix.school.library.library.core.repository.model.BookVersionDTO

class VersionIdMapper(
    private val paragraphParams: ParagraphParams
) : Function<List<BookVersionDTO>, Long> {

    override fun apply(bookVersions: List<BookVersionDTO>): Long {
        val bookVersion = bookVersions
            .firstOrNull { it.isModerationPassed() && it.version == paragraphParams.version }
        return bookVersion
            ?.bookId
            ?: -1L
    }
}
