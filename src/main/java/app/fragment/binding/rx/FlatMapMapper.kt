package app.fragment.binding.rx

import v2.a.d
import v2.a.r.g

class FlatMapMapper<T, R>(val mapper: (T) -> d<R>) : g<Any?, Any?> {

	/**
	 * Each inner result is paired with the outer value that produced it.
	 */
	override fun apply(value: Any?): Any {
		@Suppress("UNCHECKED_CAST")
		return mapper(value as T).h(PairWithValue<T, R>(value))
	}
}
