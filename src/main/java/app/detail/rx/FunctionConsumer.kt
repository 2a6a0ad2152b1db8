/*
 * Wraps a Kotlin lambda as an RxJava Consumer and calls it once for each item.
 */
package app.detail.rx

import io.reactivex.functions.Consumer

class FunctionConsumer<T>(private val function: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) {
        function.invoke(t)
    }
}
