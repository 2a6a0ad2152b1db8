/*
 * Success hook that hands each remotely loaded value to saveToLocal.
 */
package app.factory.storage

import io.reactivex.functions.Consumer

class ForwardConsumer<M>(private val fallback: RemoteFallback<M>) : Consumer<M> {

    override fun accept(t: M) {
        fallback.saveToLocal(t)
    }
}
