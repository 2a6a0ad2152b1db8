/*
 * Lets the selector row delegate claim an item only when it is a SelectorAdapterItem; the list and
 * position are ignored.
 */
package app.period.selection

import ru.talrilix.school.data.model.ui.notification.SelectorAdapterItem

object SelectorItemPredicate : (Any?, List<Any?>, Int) -> Boolean {
    override fun invoke(item: Any?, list: List<Any?>, position: Int): Boolean {
        return item is SelectorAdapterItem
    }
}
