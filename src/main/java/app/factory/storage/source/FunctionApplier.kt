/*
 * Adapts a Kotlin lambda on non-null values to RxJava's Function interface.
 */
package app.factory.storage.source

import io.reactivex.functions.Function

internal class FunctionApplier<I, O>(
    val function: (I & Any) -> (O & Any),
) : Function<I & Any, O & Any> {
    override fun apply(data: I & Any): O & Any = function(data)
}
