/*
 * Cancels message selection by clearing the others' selection history, unmarking adapter items,
 * emptying the editor and hiding the keyboard.
 */
package app.chat.viewmodel

import android.view.View
import ru.talrilix.school.databinding.FragmentChatBinding

class CancelSelectionClick(
    private val binding: FragmentChatBinding,
    private val fragment: ChatFragment
) : (View) -> Unit {
    override fun invoke(v: View) {
        fragment.viewModel.messageHistory.clear()
        fragment.updateSelectionUi()
        for (i in 0..fragment.messagesAdapter.itemCount) {
            // The safe call skips positions whose item is null.
            fragment.messagesAdapter.getMessageItem(i)?.isSelected = false
        }
        binding.sendMessageEditor.text?.clear()
        fragment.hideKeyboard()
        // The flags are set on the items directly, so a full notify is needed to redraw the rows.
        fragment.messagesAdapter.notifyDataSetChanged()
    }
}
