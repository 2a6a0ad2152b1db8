/*
 * Delegates straight to DownloadInteractor.loadEbooks, giving the same result as EbookIdsLoader:
 * versions for the given ebook ids paired with their books.
 */
package app.downloads.interactor

import io.reactivex.Single
import ru.talrilix.school.library.library.core.repository.model.BookDTO
import ru.talrilix.school.library.library.core.repository.model.BookVersionDTO

internal class EbookIdsUnloader(private val interactor: DownloadInteractor) : (List<Long>) -> Single<Pair<List<BookVersionDTO>, List<BookDTO>>> {
    override fun invoke(ebookIds: List<Long>): Single<Pair<List<BookVersionDTO>, List<BookDTO>>> {
        return interactor.loadEbooks(ebookIds)
    }
}
