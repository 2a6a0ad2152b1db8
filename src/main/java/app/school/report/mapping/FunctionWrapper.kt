/*
 * Adapts a Kotlin lambda to RxJava's Function by calling it directly.
 */
package app.school.report.mapping

import io.reactivex.functions.Function

class FunctionWrapper<T, R>(val function: (T) -> R) : Function<T, R>{
    override fun apply(t: T & Any): R {
       return function(t)
    }

}
