/*
 * Adds a member picked in the search results to the current members list, or removes it when
 * unpicked. It then publishes a copied state with no error message.
 */
package app.chat.creation

import ru.talrilix.school.data.model.ui.chat.ChatMemberUiModel

// Bound reference to CreateChatViewModel.updateSearchMemberList
internal class SearchMemberToggleReference(
    private val viewModel: CreateChatViewModel
) : (ChatMemberUiModel, Boolean) -> Unit {
    override fun invoke(member: ChatMemberUiModel, selected: Boolean) {
        val viewState = viewModel.state
        val currentChatMembers = viewState.currentChatMembers
        // The list is changed in place; remove takes out only the first equal entry, and add does
        // not check whether the member is already present.
        if (selected) {
            currentChatMembers.add(member)
        } else {
            currentChatMembers.remove(member)
        }
        val newViewState = viewState.copy(
                currentChatMembers = currentChatMembers,
                errorMessage = null
        )
        viewModel.render(newViewState)
        viewModel.state = newViewState
    }
}
