package app.factory.storage

import io.reactivex.functions.Function as g

/**
 * Treats every error as recoverable, whatever its type.
 */
object AlwaysRecover : g<Throwable, Boolean> {

    override fun apply(t: Throwable): Boolean = true
}
