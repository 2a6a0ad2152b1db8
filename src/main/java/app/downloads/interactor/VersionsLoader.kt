/*
 * Turns fetched book versions into the books they belong to. Only versions that passed moderation
 * and have a book id contribute their book ids. Duplicates are removed, and the rest go in one
 * call to BookMaterialsLoader; no ids gives an empty list.
 */
package app.downloads.interactor

import app.auth.session.runIfNotEmptyOrElse
import app.downloads.repository.BookIdMapper
import app.downloads.repository.BookMaterialsLoader
import app.downloads.repository.EmptyListSupplier
import app.downloads.repository.PublishedVersionFilter
import io.reactivex.Single
import ru.talrilix.school.library.library.core.repository.model.BookDTO
import ru.talrilix.school.library.library.core.repository.model.BookVersionDTO

internal class VersionsLoader(private val interactor: DownloadInteractor) : (List<BookVersionDTO>) -> Single<List<BookDTO>> {
    /**
     * Several versions of one book ask for it once: book ids 5, 5, 9 become [5, 9], as toSet keeps
     * first-seen order.
     */
    override fun invoke(versions: List<BookVersionDTO>): Single<List<BookDTO>> {
        // Distinct ids of the books whose versions passed moderation
        return versions
            .asSequence()
            .filter(PublishedVersionFilter)
            .map(BookIdMapper)
            .toSet()
            .toList()
            .runIfNotEmptyOrElse(BookMaterialsLoader(interactor.downloadsRepository), EmptyListSupplier)
    }
}
