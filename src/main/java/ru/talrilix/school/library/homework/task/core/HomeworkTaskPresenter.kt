package ru.talrilix.school.library.homework.task.core

import app.errors.ErrorDescriber
import app.homework.book.PageCounter
import app.homework.view2.HomeworkView
import app.scheduler.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class HomeworkTaskPresenter(
    val interactor: PageCounter,
    val errorMessageFactory: ErrorDescriber,
    val schedulerProvider: SchedulerProvider
) : MvpPresenter<HomeworkView>() {

    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Clearing the composite drops every subscription added while the presenter lived, so no
     * result reaches a destroyed view.
     */
    override fun onDestroy() {
        super.onDestroy()

        disposables.clear()
    }
}
