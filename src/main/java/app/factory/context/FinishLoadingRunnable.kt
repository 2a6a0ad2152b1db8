/*
 * When run, this Rx Action sets the presenter's materialsLoaded flag to false and keeps no state
 * itself.
 */
package app.factory.context

import io.reactivex.functions.Action
import ru.talrilix.school.library.library.core.presenter.LibraryPresenter

class FinishLoadingRunnable(
    private val presenter: LibraryPresenter
) : Action {
    override fun run() {
        presenter.materialsLoaded = false
    }
}
