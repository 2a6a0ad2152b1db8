/*
 * Adapts a no-argument function to a Consumer, ignoring each emitted value.
 */
package mark.presenter.callback

import io.reactivex.functions.Consumer

class InvokeFunctionConsumer<T> internal constructor(private val function: () -> Unit) : Consumer<T> {

    @Throws(Exception::class)
    override fun accept(result: T) {
        function.invoke()
    }
}
