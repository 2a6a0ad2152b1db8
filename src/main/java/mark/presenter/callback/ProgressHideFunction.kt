/*
 * Function object that hides the progress indicator on the SetMarkModePresenter view. Being a ()
 * -> Unit, it can be passed to InvokeFunctionConsumer.
 */
package mark.presenter.callback

import ru.talrilix.school.library.journal.mark.core.presenter.SetMarkModePresenter

class ProgressHideFunction internal constructor(private val presenter: SetMarkModePresenter) : () -> Unit {

    override operator fun invoke() {
        presenter.viewState.hideProgress()
    }
}
