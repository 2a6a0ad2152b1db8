package app.fragment.binding.rx

import io.reactivex.functions.Function as g

/**
 * Pairs the stored value with each element, giving (value, element).
 */
class PairWithValue<T, R>(val value: Any?) : g<Any?, Any?> {

	override fun apply(t: Any): Any {
		return Pair(value, t)
	}
}
