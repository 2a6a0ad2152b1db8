/*
 * Adapts a one-argument function into an RxJava Consumer by calling it with each value and
 * discarding its result.
 */
package app.library.download

import io.reactivex.functions.Consumer

internal class FirstFunctionConsumer(private val function: Function1<Any?, Any?>) :
        Consumer<Any?> {
    override fun accept(any: Any?) {
        function.invoke(any)
    }
}
