/*
 * Reacts to a rating load error by turning the Throwable into text through the presenter's
 * errorMessageFactory, showing it to the view, then closing the view.
 */
package rating.presenter.handlers

import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.library.rating.core.presenter.RatingPresenter

class RatingErrorDialogConsumer<T> : io.reactivex.functions.Consumer<T>{
    val presenter: RatingPresenter
    constructor(presenter: RatingPresenter){
        this.presenter = presenter
    }

    override fun accept(t: T) {
        val error = t as Throwable
        Tags.w("Не удалось получить модель рейтинга. Закрываем диалог", "MATERIAL_LIBRARY")
        val message = presenter.errorMessageFactory.describe(error)
        presenter.viewState.showMessage("Не удалось загрузить рейтинг по причине: $message")
        // Closing comes after showMessage, so the message reaches the view before it closes.
        presenter.viewState.close()
    }
}
