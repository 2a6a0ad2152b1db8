/*
 * Copies the selected member's name into the dialog's admin selector; null clears the text.
 */
package app.chat.adminselection

import androidx.lifecycle.Observer

class AdminSelectorObserver<T : WarningDialogState>(private val dialog: WarningDialog) :
    Observer<T> {
    override fun onChanged(state: T) {
        dialog.binding.newAdminSelector.text = state.selectedMember?.name
    }
}
