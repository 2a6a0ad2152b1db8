/*
 * Holds a warning dialog's state; selectedMember is a var, so it can change without a copy.
 */
package app.chat.adminselection

import ru.talrilix.school.data.model.ui.chat.ChatMemberUiModel

data class WarningDialogState(
    val isDeleteDialog: Boolean = true,
    var selectedMember: ChatMemberUiModel? = null,
    val errorMessage: String? = null
)
