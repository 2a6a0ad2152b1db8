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

    /**
     * Disposing the container cancels any subscriptions added to it when the presenter is
     * destroyed.
     */
    override fun onDestroy() {
        compositeDisposable.dispose()
    }
}
