/*
 * Receives a RatingViewModel, hands it to the view for display, then passes its lastRating to the
 * presenter's checkRating.
 */
package rating.presenter.handlers

import app.rating.model.RatingViewModel
import ru.talrilix.school.library.library.rating.core.presenter.RatingPresenter

class RatingStateConsumer<T> : io.reactivex.functions.Consumer<T>{
    val presenter: RatingPresenter

    constructor(presenter:RatingPresenter){
        this.presenter = presenter
    }

    override fun accept(t: T) {
        // Input that is not a RatingViewModel throws ClassCastException.
        val mappedRating = t as RatingViewModel

        presenter.viewState.showRating(mappedRating)
        presenter.checkRating(mappedRating.lastRating)
    }
}
