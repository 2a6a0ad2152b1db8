/*
 * Ignores whatever value arrives and shows the presenter's current control form.
 */
package mark.presenter.callback

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.journal.mark.core.presenter.EditMarkModePresenter

class EditModeBooleanConsumer<T> internal constructor(private val presenter: EditMarkModePresenter) : Consumer<T> {

    @Throws(Exception::class)
    override fun accept(aBoolean: T) {
        // The !! throws if controlForm is null when the value arrives.
        presenter.viewState.showControlForm(presenter.controlForm!!)
    }
}
