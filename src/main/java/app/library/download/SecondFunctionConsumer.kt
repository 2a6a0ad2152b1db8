/*
 * Performs the same adaptation as FirstFunctionConsumer: each value is passed to the function and
 * the result is ignored.
 */
package app.library.download

import io.reactivex.functions.Consumer

internal class SecondFunctionConsumer(private val function: Function1<Any?, Any?>) :
        Consumer<Any?> {
    override fun accept(any: Any?) {
        function.invoke(any)
    }
}
