package app.client.core.main.util.rx

import f.a.a.a.n2.predicate.Predicate2
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.BiPredicate

/**
 * Retry predicate for Rx retry(): an error the predicate accepts is retried up to MAX_ATTEMPTS
 * times, and every retry is reported to the listeners with its attempt number.
 */
class RetryHandler(private val predicate: Predicate2<Throwable>) : BiPredicate<Int, Throwable> {
    val listeners: MutableList<BiConsumer<Int?, Throwable>> = mutableListOf()

    override fun test(attempt: Int, error: Throwable): Boolean {
        if (attempt >= MAX_ATTEMPTS || !predicate.test(error)) {
            return false
        }
        listeners.forEach { it.accept(attempt + 1, error) }
        return true
    }

    companion object {
        const val MAX_ATTEMPTS = 10
    }
}
