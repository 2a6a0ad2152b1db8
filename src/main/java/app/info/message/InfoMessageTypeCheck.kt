/*
 * Lets the info message delegate take an item only if it is an InfoMessagePageUIModel.
 */
package app.info.message

import ru.talrilix.school.data.model.network.info.messages.InfoMessagePageUIModel

object InfoMessageTypeCheck : (Any, List<Any>, Int) -> Boolean {
    override fun invoke(item: Any, list: List<Any>, position: Int) = item is InfoMessagePageUIModel
}
