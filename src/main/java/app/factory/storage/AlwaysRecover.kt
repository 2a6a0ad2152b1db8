/*
 * Maps every Throwable to true, so every error passes this check.
 */
package app.factory.storage

import io.reactivex.functions.Function

object AlwaysRecover : Function<Throwable, Boolean> {

    override fun apply(t: Throwable): Boolean = true
}
