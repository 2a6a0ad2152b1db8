/*
 * Rx consumer that runs its action for each item and ignores the item's value.
 */
package app.ui.rx

import io.reactivex.functions.Consumer

class ClickHandler<T>(private val onClickAction: () -> Unit) : Consumer<Any> {

	override fun accept(unit: Any) {
		onClickAction()
	}
}
