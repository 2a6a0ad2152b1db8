package app.di

import app.auth.session.lazyFromAppComponent
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.Router

class ErrorHandlerPresenter : Router() {
    @JvmField
    val titleMapper = lazyFromAppComponent { getSearchComponent() }

    fun onError(error: Command) {
        // The error event is passed straight to the base class's executeCommands.
        executeCommands(error)
    }
}
