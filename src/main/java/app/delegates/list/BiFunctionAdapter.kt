/*
 * Adapts a two-argument Kotlin lambda to RxJava's BiFunction, passing both arguments straight
 * through.
 */
package app.delegates.list

import io.reactivex.functions.BiFunction

class BiFunctionAdapter(private val function: (Any, Any) -> Any) : BiFunction<Any, Any, Any> {

    override fun apply(first: Any, second: Any): Any {
        return function.invoke(first, second)
    }
}
