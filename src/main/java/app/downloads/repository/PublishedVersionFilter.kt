package app.downloads.repository

import ru.talrilix.school.library.library.core.repository.model.BookVersionDTO

/**
 * Keeps versions that passed moderation and carry a book id.
 */
internal object PublishedVersionFilter : (BookVersionDTO) -> Boolean {
    override fun invoke(version: BookVersionDTO): Boolean {
        if (!version.isModerationPassed()) {
            return false
        }
        // A moderated version without a book id is dropped too, since BookIdMapper would fail on
        // it.
        return version.bookId != null
    }
}
