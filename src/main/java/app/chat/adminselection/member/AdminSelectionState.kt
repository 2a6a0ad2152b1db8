/*
 * State for the member picker; selectedMember is a var that MemberSelectionFragment sets in place
 * on each pick.
 */
package app.chat.adminselection.member

import ru.talrilix.school.data.model.ui.chat.ChatMemberUiModel

data class AdminSelectionState(
    val isLoading: Boolean = false,
    val chatMembers: List<ChatMemberUiModel> = listOf(),
    val errorMessage: String? = null,
    var selectedMember: ChatMemberUiModel? = null
)
