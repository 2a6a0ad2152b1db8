/*
 * When run, asks the presenter's view to show folder loading. DeleteMaterialListener runs it after
 * a delete succeeds.
 */
package app.sharing.copy

import io.reactivex.functions.Action
import ru.talrilix.school.library.library.detail.sharing.core.presenter.SharingPresenter

internal class OnCompleteAction(
    private val presenter: SharingPresenter,
) : Action {

    override fun run() {
        presenter.viewState.showFolderLoading()
    }
}
