/*
 * Error handler for onErrorResumeNext: it ignores the error, loads remotely, and passes each
 * success to saveToLocal.
 */
package app.factory.storage

import io.reactivex.Single
import io.reactivex.functions.Function

class RemoteFallback<M>(private val getRemote: () -> Single<M>, val saveToLocal: (M) -> Unit) :
    Function<Throwable, Single<M>> {

    override
    fun apply(t: Throwable): Single<M> {
        return getRemote().doOnSuccess(ForwardConsumer(this))
    }
}
