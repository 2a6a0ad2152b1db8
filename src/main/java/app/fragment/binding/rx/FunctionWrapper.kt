/*
 * Adapts a Kotlin function on T to an RxJava Function by casting the untyped input to T without a
 * check.
 */
package app.fragment.binding.rx

import io.reactivex.functions.Function

class FunctionWrapper<T, R>(val function: (T?) -> R?) : Function<Any?, R?> {

	override fun apply(value: Any): R? {
		@Suppress("UNCHECKED_CAST")
		val v = value as T
		return function(v)
	}
}
