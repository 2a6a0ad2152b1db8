package app.fragment.binding.rx

import io.reactivex.functions.Function as g

/**
 * Gives the same (value, element) pair as PairWithValue.
 */
class PairWithOther<T, R>(val value: Any?) : g<Any?, Any?> {

	override fun apply(t: Any): Any {
		return Pair(value, t)
	}
}
