package app.school.report.mapping

import io.reactivex.functions.Function as g

/**
 * Lets a Kotlin lambda be passed where a g is required.
 */
class FunctionWrapper<T, R>(val function: (T) -> R) : g<T, R>{
    override fun apply(t: T & Any): R {
       return function(t)
    }

}
