package app.fragment.binding.rx

import io.reactivex.functions.Function as g

class FunctionWrapper<T, R>(val function: (T?) -> R?) : g<Any?, R?> {

	override fun apply(value: Any): R? {
		@Suppress("UNCHECKED_CAST")
		val v = value as T
		return function(v)
	}
}
