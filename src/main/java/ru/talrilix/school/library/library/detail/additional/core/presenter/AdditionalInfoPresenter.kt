package ru.talrilix.school.library.library.detail.additional.core.presenter

import app.additional.view.AdditionalInfoView
import app.errors.ErrorDescriber
import app.factory.MaterialLoader
import app.scheduler.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class AdditionalInfoPresenter(
    private val interactor: MaterialLoader,
    private val schedulerProvider: SchedulerProvider,
    private val errorMessageFactory: ErrorDescriber
) : MvpPresenter<AdditionalInfoView>() {


    /**
     * Holds the presenter's subscriptions so they can all be released together.
     */
    private val disposables = CompositeDisposable()

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops pending work from reaching a view that is gone; a disposed container
        // also disposes anything added later.
        disposables.dispose()
    }
}
