/*
 * Marks deep-link processing as PROCESSED. It is used in doFinally, so it runs after a lesson link
 * succeeds, fails or is disposed.
 */
package app.deeplink

import app.deeplink.DeepLinkHandler.ProcessingState
import io.reactivex.functions.Action

class ProcessedStateAction(private val deepLinkHandler: DeepLinkHandler): Action {
    override fun run() {
        deepLinkHandler.state = ProcessingState.PROCESSED
    }
}
