package app.sharing.copy

import io.reactivex.functions.Action
import ru.talrilix.school.library.library.detail.sharing.core.presenter.SharingPresenter

/** Показывает во view презентера переданное сообщение.
 * @property presenter презентер выбора каталогов.
 * @property message сообщение для показа.
 * */
internal class ShowMessageAction(
    private val presenter: SharingPresenter,
    private val message: String,
) : Action {

    /**
     * Runs on completion; the message is fixed when the action is built.
     */
    override fun run() {
        presenter.viewState.showMessage(message)
    }
}
