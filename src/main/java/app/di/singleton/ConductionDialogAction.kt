package app.di.singleton

import ru.terrakok.cicerone.Router as f_2
import f.a.a.a.v1.conduction.dialog.command.ShowConductionDialogCommand

class ConductionDialogAction : f_2() {
    /**
     * Sends a ShowConductionDialogCommand to the navigator; ConductionNavigator opens the conductions list for it.
     */
    fun openDialog() {
        executeCommands(ShowConductionDialogCommand())
    }
}
