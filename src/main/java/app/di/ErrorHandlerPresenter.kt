package app.di

import app.auth.session.lazyFromAppComponent
import app.mvp.event.Event
import ru.terrakok.cicerone.Router as f_2

class ErrorHandlerPresenter : f_2() {
    @JvmField
    val titleMapper = lazyFromAppComponent { searchComponent() }

    fun onError(error: Event) {
        // The error event is passed straight to the base class's executeCommands.
        executeCommands(error)
    }
}
