/*
 * Sets whether an existing current member is selected, then publishes a copied state with the
 * error message cleared.
 */
package app.chat.creation

import ru.talrilix.school.data.model.ui.chat.ChatMemberUiModel

// Bound reference to CreateChatViewModel.updateCurrentMemberList
internal class CurrentMemberToggleReference(
    private val viewModel: CreateChatViewModel
) : (ChatMemberUiModel, Boolean) -> Unit {
    override fun invoke(member: ChatMemberUiModel, selected: Boolean) {
        val viewState = viewModel.state
        val currentChatMembers = viewState.currentChatMembers
        // first throws NoSuchElementException when no member equals the given one; the list is
        // changed in place, so the old and new states share it.
        currentChatMembers.first { it == member }.isSelected = selected
        val newViewState = viewState.copy(
            currentChatMembers = currentChatMembers,
            errorMessage = null
        )
        viewModel.render(newViewState)
        viewModel.state = newViewState
    }
}
