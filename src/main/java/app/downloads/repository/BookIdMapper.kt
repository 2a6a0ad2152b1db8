package app.downloads.repository

import ru.talrilix.school.library.library.core.repository.model.BookVersionDTO

/**
 * Fails on a null book id, so VersionsLoader filters those out first.
 */
internal object BookIdMapper : (BookVersionDTO) -> Long {
    override fun invoke(version: BookVersionDTO): Long = version.bookId!!
}
