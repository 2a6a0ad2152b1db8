package app.di

import app.auth.session.lazyFromAppComponent
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.Router as f_2

class ErrorHandlerPresenter : f_2() {
    @JvmField
    val titleMapper = lazyFromAppComponent { getSearchComponent() }

    fun onError(error: Command) {
        // The error event is passed straight to the base class's executeCommands.
        executeCommands(error)
    }
}
