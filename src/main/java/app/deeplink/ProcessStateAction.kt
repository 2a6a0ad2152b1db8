/*
 * Runs on the QueueHandler thread for each list of loaded books and advances DeepLinkHandler's
 * paragraph state machine. Lists arriving in any other state fall into the empty else branch and
 * are ignored.
 */
package app.deeplink

import app.deeplink.DeepLinkHandler.ProcessingState
import io.reactivex.rxkotlin.addTo
import ru.talrilix.school.library.model.TextBook

class ProcessStateAction(private val owner: DeepLinkHandler, private val books: List<TextBook>) : () -> Unit {

    override fun invoke() {
        when (owner.state) {
            // If a loaded book has a component whose id equals the link's parsed ebook id, its
            // paragraph opens and the state becomes PROCESSED. Otherwise, the book's versions are
            // fetched and a download starts.
            ProcessingState.WAITING_FOR_LOADED_BOOKS_FIRST_CHECK -> {
                val book = DeepLinkHandler.findBook(owner, books)
                if (book != null) {
                    DeepLinkHandler.openParagraph(owner, book.id)
                } else {
                    val paragraphParams = owner.currentParams ?: return
                    owner.logDeepLink("Начинаем загрузку книги ${paragraphParams.ebookId}:${paragraphParams.version}")
                    // The state changes before subscribing, so lists arriving during the fetch
                    // only search for the book instead of starting a second download.
                    owner.state = ProcessingState.WAITING_FOR_BOOK_DOWNLOAD
                    owner.materialsRepository.fetchBooks(paragraphParams.ebookId)
                            .map(VersionIdMapper(paragraphParams))
                            .onErrorReturn(DefaultIdMapper.DEFAULT)
                            .observeOn(owner.schedulerProvider.getMainThreadScheduler())
                            .subscribe(BookLoadConsumer(paragraphParams, owner), LoadErrorConsumer(owner))
                            .addTo(owner.disposables)
                }
            }

            // Once a download has started, each new list is searched until the book appears.
            ProcessingState.WAITING_FOR_BOOK_DOWNLOAD -> {
                val book = DeepLinkHandler.findBook(owner, books)
                if (book != null) {
                    DeepLinkHandler.openParagraph(owner, book.id)
                }

            }

            else -> {

            }
        }
    }
}
