/*
 * Maps each input through mapper to a Flowable and pairs every item it emits with that input, as
 * Pair(input, item).
 */
package app.fragment.binding.rx

import io.reactivex.Flowable
import io.reactivex.functions.Function

class FlatMapMapper<T, R>(val mapper: (T) -> Flowable<R>) : Function<Any?, Any?> {

	override fun apply(value: Any): Any {
		@Suppress("UNCHECKED_CAST")
		return mapper(value as T).map(PairWithValue<T, R>(value))
	}
}
