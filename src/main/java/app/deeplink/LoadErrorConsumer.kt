/*
 * Ends paragraph deep-link processing when the book cannot be loaded. It logs the error and sets
 * the state to PROCESSED, so ProcessStateAction ignores later book lists.
 */
package app.deeplink

import app.deeplink.DeepLinkHandler.ProcessingState
import io.reactivex.functions.Consumer

class LoadErrorConsumer(private val handler: DeepLinkHandler) : Consumer<Any> {
    override fun accept(value: Any?) {
        val throwable = value as Throwable
        handler.logDeepLinkError("Не удалось загрузить книгу во время обработки deeplink-ссылки", throwable)
        handler.state = ProcessingState.PROCESSED
    }
}
