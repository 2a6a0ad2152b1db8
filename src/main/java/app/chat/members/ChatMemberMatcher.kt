package app.chat.members

import ru.talrilix.school.data.model.ui.chat.ChatMemberUiModel

/**
 * Matcher for [ChatMembersDialog] adapter delegates of [ChatMemberUiModel].
 */
internal object ChatMemberMatcher : (Any, List<Any>, Int) -> Boolean {

    /**
     * Accepts any item that is a ChatMemberUiModel; items and position are ignored, so every such
     * item uses this delegate.
     */
    override fun invoke(item: Any, items: List<Any>, position: Int): Boolean {
        return item is ChatMemberUiModel
    }
}
