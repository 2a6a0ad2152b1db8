/*
 * Discards each error it receives, so a subscription using it reports no unhandled error.
 */
package app.detail.rx

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {}
}
