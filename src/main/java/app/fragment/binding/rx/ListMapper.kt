/*
 * Casts the input to a List and applies mapper to each element, returning a new list of results.
 */
package app.fragment.binding.rx

import io.reactivex.functions.Function

class ListMapper<T, R>(val mapper: (T?) -> R?) : Function<Any?, Any> {

	override fun apply(value: Any): List<R?> {
		@Suppress("UNCHECKED_CAST")
		return (value as List<T?>).map(mapper)
	}
}
