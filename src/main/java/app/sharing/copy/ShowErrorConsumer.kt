package app.sharing.copy

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.library.detail.sharing.core.presenter.SharingPresenter

/** Показывает во view сообщение об ошибке.
 * @property presenter презентер выбора каталогов.
 * */
internal class ShowErrorConsumer(private val presenter: SharingPresenter) : Consumer<Throwable> {
    /**
     * The Throwable is turned into text by the presenter's errorMessageFactory.
     */
    override fun accept(t: Throwable) {
        presenter.viewState.showError(
            presenter.errorMessageFactory.describe(
                t,
            ),
        )
    }
}
