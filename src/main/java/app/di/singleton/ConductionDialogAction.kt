package app.di.singleton

import ru.terrakok.cicerone.Router
import f.a.a.a.v1.conduction.dialog.command.ShowConductionDialogCommand

class ConductionDialogAction : Router() {
    /**
     * Sends a ShowConductionDialogCommand to the navigator; ConductionNavigator opens the conductions list for it.
     */
    fun openDialog() {
        executeCommands(ShowConductionDialogCommand())
    }
}
