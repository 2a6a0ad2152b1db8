/*
 * Pairs the stored value with each input, value first: Pair(value, t).
 */
package app.fragment.binding.rx

import io.reactivex.functions.Function

class PairWithOther<T, R>(val value: Any?) : Function<Any?, Any?> {

	override fun apply(t: Any): Any {
		return Pair(value, t)
	}
}
