package app.factory.storage

import io.reactivex.Single as m
import io.reactivex.functions.Function as g

/**
 * Turns a local failure into a remote load, ignoring the throwable itself.
 */
class RemoteFallback<M>(private val getRemote: () -> m<M>, val saveToLocal: (M) -> Unit) :
    g<Throwable, m<M>> {

    override
    fun apply(t: Throwable): m<M> {
        // The save runs as a side effect on success; the remote value is passed on unchanged.
        return getRemote().doOnSuccess(ForwardConsumer(this))
    }
}
