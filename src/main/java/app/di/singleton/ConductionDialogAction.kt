package app.di.singleton

import ru.terrakok.cicerone.Router as f_2
import app.nav.screens.ServiceFragmentScreen

class ConductionDialogAction : f_2() {
    /**
     * Hands a ServiceFragmentScreen to f, inherited from f_2.
     */
    fun openDialog() {
        navigateTo(ServiceFragmentScreen())
    }
}
