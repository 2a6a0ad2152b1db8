/*
 * Swallows every throwable it receives, with no logging and no further propagation.
 */
package f.a.a.a.m2.a.b.d.handlers

import io.reactivex.functions.Consumer

/**
 * Игнорирует ошибку.
 */
object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // never mind
    }
}
