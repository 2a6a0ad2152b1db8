/*
 * Lets the row delegate claim an item only when it is a ChatMemberUiModel; list and position are
 * ignored.
 */
package app.chat.adminselection.member

import ru.talrilix.school.data.model.ui.chat.ChatMemberUiModel

internal object MemberItemPredicate : (Any?, List<*>, Int) -> Boolean {
    override fun invoke(item: Any?, items: List<*>, position: Int): Boolean {
        return item is ChatMemberUiModel
    }
}
