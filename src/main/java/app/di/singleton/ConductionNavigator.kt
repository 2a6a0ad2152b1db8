/*
 * Only ShowConductionDialogCommand is handled here, and every other command goes to
 * SupportAppNavigator unchanged. On non-tablets the method calls itself again with a Forward to
 * DialogScreen(false). That Forward fails the type check and reaches the superclass, so the
 * recursion stops after one step.
 */
package app.di.singleton

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import ru.terrakok.cicerone.android.support.SupportAppNavigator
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import f.a.a.a.v1.conduction.dialog.command.ShowConductionDialogCommand
import f.a.a.a.v1.j0.conductions.ui.ConductionListFragment
import app.nav.screens.DialogScreen
import app.lesson.modal.UiUtils

class ConductionNavigator(activity: FragmentActivity, val childFragmentManager: FragmentManager, containerId: Int) : SupportAppNavigator(activity, childFragmentManager, containerId) {

    override fun applyCommand(command: Command) {
        if (command is ShowConductionDialogCommand) {
            // On tablets the conduction list opens as a dialog fragment, elsewhere as a screen
            if (UiUtils.isTablet())
                // Setting showsDialog before show() makes the fragment render as a dialog rather
                // than inside the navigator's container.
                ConductionListFragment().apply { showsDialog = true }.show(childFragmentManager, null)
            else
                applyCommand(Forward(DialogScreen(false)))
        } else {
            super.applyCommand(command)
        }
    }
}
