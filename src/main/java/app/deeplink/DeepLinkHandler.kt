package app.deeplink

import app.book.BookContentCache
import app.factory.storage.MaterialsRepository
import app.lesson.modal.EventDispatcher
import app.lesson.modal.ComponentLoadingManager
import app.lesson.repository.LessonTemplateRepository
import app.lesson.ui.LessonStarter
import app.scheduler.SchedulerProvider
import app.session2.TextBookProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import ru.talrilix.school.library.ContentActivity
import ru.talrilix.school.library.api2.jabber.QueueHandler
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.model.TextBook
import java.util.regex.Pattern

/**
 * Класс для обработки deeplink-ссылок.</br>
 * Также установлен [state] для отслеживания изменения состояния у обработки deeplink-ссылки.
 */
class DeepLinkHandler(
    val dataProvider: TextBookProvider,
    val downloaderFacade: ComponentLoadingManager,
    val lmsRepository: LessonTemplateRepository,
    val materialsRepository: MaterialsRepository,
    val startLessonController: LessonStarter,
    val handler: QueueHandler,
    val schedulerProvider: SchedulerProvider,
) {

    /**
     * Group 1 is the numeric lesson id, as in "composer2/lesson/42/view".
     */
    val ebookPattern: Pattern = Pattern.compile(".*composer2/lesson/(\\d+)/view.*")

    /**
     * Groups are the player number, the book id, the version and the article path; in
     * "player1/books/AB12.3.0/articles/1.2", the book is "AB12", the version is "3.0" and the path
     * is "1.2".
     */
    val paragraphPattern: Pattern = Pattern.compile(".*player(\\d+)/books/([\\dA-Z]+)\\.([.\\d]+)/articles/([.\\d]+).*")

    val disposables = CompositeDisposable()
    /**
     * Moves from INITIAL through the waiting states to PROCESSED; actions check it to avoid
     * handling a link twice.
     */
    var state: ProcessingState = ProcessingState.INITIAL
    var currentParams: ParagraphParams? = null

    companion object {
        /**
         * Requires currentParams to be set, or the !! throws. Marks the link as processed before
         * sending the open event.
         */
        fun openParagraph(deepLinkHandler: DeepLinkHandler, id: Int) {
            deepLinkHandler.logDeepLink("Открываем параграф для textBookId=$id")
            deepLinkHandler.state = ProcessingState.PROCESSED
            EventDispatcher.dispatch(EventDispatcher.EventType.OPEN_PARAGRAPH,
                    ContentActivity.ParagraphLink(id, deepLinkHandler.currentParams!!.paragraphPath))
        }

        /**
         * Matches on component ids, not book ids, so a book is found when any of its components
         * has the deep-link ebook id. Requires currentParams to be set.
         */
        fun findBook(deepLinkHandler: DeepLinkHandler, loadedBooks: List<TextBook>): TextBook? {
            for (book in loadedBooks) {
                for (component in book.components) {
                    if (component._id == deepLinkHandler.currentParams!!.ebookIdAsLong) {
                        return book
                    }
                }
            }
            return null
        }
    }

    /**
     * Each new list of loaded books is checked on the handler's thread against the link being
     * processed, which opens its paragraph or starts the book download.
     */
    fun handleLoadedItems(books: List<TextBook>) {
        handler.post(InvokeRunnable(ProcessStateAction(this, books)))
    }

    /**
     * Starts processing a link: a lesson link loads its template and starts the lesson as a
     * preview; a textbook paragraph link is remembered and checked against the loaded books as they
     * arrive (handleLoadedItems), which opens the paragraph or downloads the book first. Any other
     * link is only logged.
     */
    fun process(link: String) {
        val lessonMatcher = ebookPattern.matcher(link)
        if (lessonMatcher.matches()) {
            state = ProcessingState.START_PROCESSING
            logDeepLink("Обрабатываем ссылку $link")
            lmsRepository.getLessonTemplate(lessonMatcher.group(1)!!.toInt(), true)
                    .observeOn(schedulerProvider.getMainThreadScheduler())
                    .doFinally(ProcessedStateAction(this))
                    .subscribe(LessonStartConsumer(this), LaunchErrorConsumer(this))
                    .addTo(disposables)
            return
        }
        val matcher = paragraphPattern.matcher(link)
        if (!matcher.matches()) {
            logDeepLinkError("Ссылка не распознана: $link", null)
            state = ProcessingState.PROCESSED
            return
        }
        state = ProcessingState.START_PROCESSING
        val ebookId = matcher.group(2)!!
        currentParams = ParagraphParams(ebookId, BookContentCache.parseHexId(ebookId), matcher.group(3)!!, matcher.group(4)!!)
        logDeepLink("Обрабатываем ссылку $link")
        state = ProcessingState.WAITING_FOR_LOADED_BOOKS_FIRST_CHECK
    }

    fun logDeepLink(message: String) {
        Tags.d("DEEPLINK: $message", "DEEP_LINK")
    }

    fun logDeepLinkError(message: String, throwable: Throwable?) {
        if (throwable == null) {
            Tags.e("DEEPLINK: $message", "DEEP_LINK")
        } else {
            Tags.e("DEEPLINK: $message", throwable, "DEEP_LINK")
        }
    }

    enum class ProcessingState {
        INITIAL,
        START_PROCESSING,
        WAITING_FOR_LOADED_BOOKS_FIRST_CHECK,
        WAITING_FOR_BOOK_DOWNLOAD,
        PROCESSED,
    }

    data class ParagraphParams(
        val ebookId: String,
        val ebookIdAsLong: Long,
        val version: String,
        val paragraphPath: String,
    )
}
