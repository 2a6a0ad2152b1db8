/*
 * Error consumer for lesson deep links that only logs the throwable. ProcessedStateAction in
 * doFinally sets the state to PROCESSED.
 */
package app.deeplink

import io.reactivex.functions.Consumer

class LaunchErrorConsumer(private val handle: DeepLinkHandler): Consumer<Any> {
    override fun accept(value: Any?) {
        val throwable = value as Throwable
        handle.logDeepLinkError("Deep link launch lesson failed", throwable)
    }
}
