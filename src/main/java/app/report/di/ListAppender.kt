/*
 * Adds the first item of t2 to the mutable list t1 and returns t1 itself; an empty t2 throws.
 */
package app.report.di

object ListAppender : io.reactivex.functions.BiFunction<Any, Any, Any> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t1: Any, t2: Any): Any =
        (t1 as MutableList<Any>).apply { add((t2 as List<Any>)[0]) }
}
