/*
 * Takes a RatingStateModel and passes it to the view's dismissWithRating; any other value type
 * fails the cast with ClassCastException.
 */
package rating.presenter.handlers

import rating.state.RatingStateModel
import ru.talrilix.school.library.library.rating.core.presenter.RatingPresenter

class RatingStateViewConsumer<T> : io.reactivex.functions.Consumer<T>{
    val presenter: RatingPresenter

    constructor(presenter:RatingPresenter){
        this.presenter = presenter
    }

    override fun accept(t: T) {
        val mappedRating = t as RatingStateModel
        presenter.viewState.dismissWithRating(mappedRating)
    }
}
