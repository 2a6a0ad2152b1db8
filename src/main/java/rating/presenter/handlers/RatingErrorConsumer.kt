/*
 * Reports a failed rating load: the error is described by the presenter's errorMessageFactory,
 * shown to the view with a fixed prefix, and then the view is closed.
 */
package rating.presenter.handlers

import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.library.rating.core.presenter.RatingPresenter

class RatingErrorConsumer<T> : io.reactivex.functions.Consumer<T>{
    val presenter: RatingPresenter
    constructor(presenter: RatingPresenter){
        this.presenter = presenter
    }

    override fun accept(t: T) {
        // Any value that is not a Throwable throws ClassCastException here.
        val error = t as Throwable
        Tags.w("Не удалось получить модель рейтинга. Закрываем диалог", "MATERIAL_LIBRARY")
        val message = presenter.errorMessageFactory.describe(error)
        presenter.viewState.showMessage("Не удалось загрузить рейтинг по причине: $message")
        presenter.viewState.close()
    }
}
