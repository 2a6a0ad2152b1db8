/*
 * Error consumer that silently drops every Throwable it receives.
 */
package mark.presenter.callback

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable> {

    @Throws(Exception::class)
    override fun accept(e: Throwable) {
        // Ignore
    }
}
