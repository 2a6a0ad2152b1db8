package ru.talrilix.school.library.journal.mark.core.presenter

import app.journal.mark.view.MarkRefreshView
import app.scheduler.SchedulerProvider

import io.reactivex.disposables.CompositeDisposable

import moxy.InjectViewState
import moxy.MvpPresenter

/**
 * Holds only a scheduler provider and a disposable container; it starts no requests of its own.
 */
@InjectViewState
class SetMarkModePresenter(private val schedulerProvider: SchedulerProvider) : MvpPresenter<MarkRefreshView>() {

    private val compositeDisposable = CompositeDisposable()

    /** Name of the edit mark mode chosen last in the dialog; null until one is chosen. */
    var selectedMode: String? = null

    /** Takes the chosen mode's name and tells the view to refresh (the dialog then closes). */
    fun setMode(modeName: String) {
        selectedMode = modeName
        viewState.showRefreshed()
    }

    /**
     * Disposing the container cancels any subscriptions added to it when the presenter is
     * destroyed.
     */
    override fun onDestroy() {
        compositeDisposable.dispose()
    }
}
