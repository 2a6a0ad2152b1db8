/*
 * Builds Pair(value, t) for each input, with the stored value first, like PairWithOther.
 */
package app.fragment.binding.rx

import io.reactivex.functions.Function

class PairWithValue<T, R>(val value: Any?) : Function<Any?, Any?> {

	override fun apply(t: Any): Any {
		return Pair(value, t)
	}
}
