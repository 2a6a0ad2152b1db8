/*
 * Receives the material id resolved for a deep-linked book version, registers the book with the
 * data provider and starts its download.
 */
package app.deeplink

import app.deeplink.DeepLinkHandler.ParagraphParams
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.model.TextBook

class BookLoadConsumer(
    private val params: ParagraphParams,
    private val handler: DeepLinkHandler,
) : Consumer<Any> {
    override fun accept(value: Any?) {
        val materialId = value as Long
        // -1 is the fallback from VersionIdMapper or DefaultIdMapper, meaning no matching version
        // was found or the fetch failed. It is passed to LoadErrorConsumer, which ends processing.
        if (materialId == -1L) {
            LoadErrorConsumer(handler).accept(IllegalStateException("No material id for book ${params.ebookId}"))
            return
        }
        handler.logDeepLink("Запросили mateiralId $materialId для книги")
        val book = TextBook.createForDeeplinkLoad(params.ebookId, params.version, materialId)
        handler.dataProvider.putTextBook(book)
        handler.downloaderFacade.startComponent(book.mainComponent!!, materialId)
    }
}
