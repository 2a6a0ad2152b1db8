package app.materials.detail

import io.reactivex.Single
import io.reactivex.functions.Function

/** При любой ошибке переключается на запасной запрос. */
class FallbackOnError<T>(private val fallback : Single<T>) : Function<Throwable, Single<T>> {
    /**
     * The error itself is discarded; every error, including ones that are not NoSource, switches
     * to the same fallback.
     */
    override fun apply(error: Throwable) : Single<T> = fallback
}
