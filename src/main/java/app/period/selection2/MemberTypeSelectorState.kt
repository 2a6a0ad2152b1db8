/*
 * Holds the member types shown in the selector and the one currently chosen.
 */
package app.period.selection2

import ru.talrilix.school.data.model.ui.notification.ChatMemberTypeUiModel

data class MemberTypeSelectorState(
	val memberTypes: List<ChatMemberTypeUiModel> = emptyList(),
	var selectedType: ChatMemberTypeUiModel? = null
)
