package app.factory.storage

import io.reactivex.functions.Consumer as e

/**
 * Passes every remote value to the saveToLocal of its fallback.
 */
class ForwardConsumer<M>(private val fallback: RemoteFallback<M>) : e<M> {

    override fun accept(t: M) {
        fallback.saveToLocal(t)
    }
}
