/*
 * Maps each list element with mapper and returns an empty list when the input is null.
 */
package app.fragment.binding.rx

class NullableListMapper<T, R>(val mapper: (T?) -> R?) : (Any?) -> List<R?> {

	override fun invoke(value: Any?): List<R?> {
		@Suppress("UNCHECKED_CAST")
		return (value as List<T?>?)?.map(mapper) ?: emptyList()
	}
}
