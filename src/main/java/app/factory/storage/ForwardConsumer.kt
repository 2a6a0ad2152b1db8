package app.factory.storage

import v2.a.r.e

/**
 * Passes every remote value to the saveToLocal of its fallback.
 */
class ForwardConsumer<M>(private val fallback: RemoteFallback<M>) : e<M> {

    override fun accept(t: M) {
        fallback.saveToLocal(t)
    }
}
