/*
 * Wraps a Kotlin function as an RxJava Consumer so it can be passed to subscribe.
 */
package app.lessons.steps

import io.reactivex.functions.Consumer

class CallbackConsumer<T>(private val callback: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) = callback(t)
}
