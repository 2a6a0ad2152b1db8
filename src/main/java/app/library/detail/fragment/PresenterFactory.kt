/*
 * Lets moxyPresenter build the fragment's presenter with no arguments, asking the session
 * component each time it is invoked.
 */
package app.library.detail.fragment

import app.session.init.AppComponentHolder
import ru.talrilix.school.library.library.detail.core.presenter.GameAppDetailedPresenter

// Supplies the presenter instance from the application component.
object PresenterFactory : () -> GameAppDetailedPresenter {
    override fun invoke(): GameAppDetailedPresenter {
        return AppComponentHolder.getSessionComponent().getGameAppDetailedPresenter()
    }

}
