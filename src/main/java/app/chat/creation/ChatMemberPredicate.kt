/*
 * Accepts any item that is a ChatMemberUiModel; the list and position arguments are ignored.
 */
package app.chat.creation

import ru.talrilix.school.data.model.ui.chat.ChatMemberUiModel

internal object ChatMemberPredicate : (Any?, List<*>, Int) -> Boolean {
    override fun invoke(item: Any?, list: List<*>, position: Int): Boolean {
        return item is ChatMemberUiModel
    }
}
