/*
 * A dialog callback that runs action on every call, whatever dialog or confirmed value it
 * receives.
 */
package app.ui.util

import androidx.fragment.app.DialogFragment
import ui.dialog.noChildGroups.NoChildGroupsDialog

class ChipCheckListener(dialog: NoChildGroupsDialog, private val action: () -> Unit) :
    (DialogFragment, Boolean) -> Unit {

    override fun invoke(dialog: DialogFragment, confirmed: Boolean) {
        action()
    }
}
