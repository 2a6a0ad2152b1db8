/*
 * Moxy presenter for a rating screen that enables or disables the view's rate button based on the
 * chosen value, and disposes its subscription container when destroyed.
 */
package ru.talrilix.school.library.library.rating.core.presenter

import app.errors.ErrorDescriber
import app.favourites.provider.RatingInteractor
import app.favourites.view.RatingView
import app.scheduler.SchedulerProvider
import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class RatingPresenter(
    val ratingReadWrite: RatingInteractor,
    val schedulerProvider: SchedulerProvider,
    val errorMessageFactory: ErrorDescriber
) : MvpPresenter<RatingView>() {

    val disposables = io.reactivex.disposables.CompositeDisposable()

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    fun checkRating(rating: Float) {
        // The accepted range is (0, 5], so 0 disables the button while 0.5 and 5 enable it.
        if (rating > 0 && rating <= 5)
            viewState.enableRateButton()
        else
            viewState.disableRateButton()
    }
}
