package app.ui.util

import androidx.fragment.app.DialogFragment as k
import ui.dialog.noChildGroups.NoChildGroupsDialog

class ChipCheckListener(dialog: NoChildGroupsDialog, private val action: () -> Unit) :
    (k, Boolean) -> Unit {

    /**
     * Runs action on every call, whatever the arguments.
     */
    override fun invoke(p1: k, p2: Boolean) {
        action()
    }
}
