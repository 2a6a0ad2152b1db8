/*
 * Discards the throwable entirely and returns an empty read-only list, so no error details reach
 * downstream code.
 */
package f.a.a.a.m2.a.b.d.handlers

import io.reactivex.functions.Function

/**
 * Заменяет любую ошибку пустым списком.
 */
internal object EmptyErrorMapper : Function<Throwable, List<*>?> {

    @Throws(Throwable::class)
    override fun apply(throwable: Throwable): List<*> = emptyList<Any>()

}
