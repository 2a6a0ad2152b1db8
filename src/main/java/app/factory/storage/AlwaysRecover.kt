package app.factory.storage

import v2.a.r.g

/**
 * Treats every error as recoverable, whatever its type.
 */
object AlwaysRecover : g<Throwable, Boolean> {

    override fun apply(t: Throwable): Boolean = true
}
