/*
 * Snapshot of the create or edit chat screen that the view model and its coroutines replace
 * through copy. Because data class copy is shallow, the mutable member lists are the same objects
 * in a state and its copies. The coroutines set listsNeedRefresh to false when they start loading.
 */
package app.chat.creation

import ru.talrilix.school.data.model.ui.chat.ChatMemberUiModel
import ru.talrilix.school.data.model.ui.notification.ChatMemberType

data class CreateChatViewState(
        val isLoading: Boolean = false,
        var isEditMode: Boolean = false,
        var listsNeedRefresh: Boolean = true,
        var currentChatMembers: MutableList<ChatMemberUiModel> = ArrayList(),
        val searchMembersResult: MutableList<ChatMemberUiModel> = ArrayList(),
        var selectedSearchType: ChatMemberType = ChatMemberType.ALL,

        // Выбор класса
        var selectedClassLevel: Int? = null,
        var selectedClassUnit: Int? = null,

        // Выбор предмета
        var selectedSubject: Int? = null,
        var selectedExtraSubjectIds: List<Int> = emptyList(),

        val errorMessage: String? = null
)
