/*
 * Maps any error to -1, the material id BookLoadConsumer treats as not found. DEFAULT is a shared
 * instance.
 */
package app.deeplink

import io.reactivex.functions.Function

class DefaultIdMapper : Function<Throwable, Long> {
    override fun apply(throwable: Throwable): Long {
        return -1L
    }

    companion object {
        @JvmField
        val DEFAULT = DefaultIdMapper()
    }
}
