/*
 * Adapts a Kotlin lambda to an RxJava Consumer, forwarding each value, including null.
 */
package app.book.update

import io.reactivex.functions.Consumer

class FunctionConsumer(private val function: (Any?) -> Unit) : Consumer<Any?> {
    override fun accept(t: Any?) {
        function.invoke(t)
    }
}
