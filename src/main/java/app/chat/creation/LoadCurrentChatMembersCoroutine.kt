/*
 * Loads the profiles for a chat's member ids and turns them into current members that all start
 * selected. Each profile gives an id, a full name and a role label from toRoleName. toRoleName
 * maps the known profile type codes to fixed labels and passes any other value through, with null
 * becoming an empty string.
 */
package app.chat.creation

import kotlinx.coroutines.CoroutineScope
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.chat.ChatMemberUiModel

class LoadCurrentChatMembersCoroutine(
        private val scope: CoroutineScope,
        private val viewModel: CreateChatViewModel,
        private val members: List<Int>
) {

    suspend fun run() {
        val chatProfiles = viewModel.networkRepository.getUsersByIds(members)
        val currentChatMembers = ArrayList<ChatMemberUiModel>()
        // On a null response the state is rebuilt from defaults with only the error message, so
        // earlier members and filters are not carried over.
        if (chatProfiles == null) {
            val errorState = CreateChatViewState(
                    errorMessage = viewModel.contextHolder.getString(
                            R.string.error_system_not_available_message
                    )
            )
            viewModel.render(errorState)
            viewModel.state = errorState
            return
        }
        chatProfiles.map { chatProfile ->
            // Full name: last, first and middle name joined with spaces
            var name = ""
            chatProfile.user.lastName?.let { name += it }
            chatProfile.user.firstName?.let {
                // A space goes in only after non-blank text: last "A", first null and middle "C"
                // give "A C".
                if (name.isNotBlank()) name += " "
                name += it
            }
            chatProfile.user.middleName?.let {
                if (name.isNotBlank()) name += " "
                name += it
            }
            currentChatMembers.add(
                    ChatMemberUiModel(
                            chatProfile.id,
                            name,
                            chatProfile.type.toRoleName()
                    )
            )
        }
        // Every loaded member starts selected, so saving without changes sends all of them back as
        // members.
        currentChatMembers.forEach { it.isSelected = true }
        val newViewState = viewModel.state.copy(currentChatMembers = currentChatMembers)
        viewModel.render(newViewState)
        viewModel.state = newViewState
    }
}

/**
 * The role a chat member's profile type stands for, as the members list shows it.
 */
internal fun String?.toRoleName(): String = when (this) {
    "student" -> "Ученик"
    "parent" -> "Родитель"
    "teacher" -> "Учитель"
    "admin", "school_admin" -> "Администратор"
    else -> this.orEmpty()
}
