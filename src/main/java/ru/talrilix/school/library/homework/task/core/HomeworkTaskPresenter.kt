/*
 * Saves a homework to the server for a Moxy view. It shows loading first, then passes the result
 * to the success and error consumers on the main thread. Each save's subscription is kept in a
 * CompositeDisposable that is cleared when the presenter is destroyed.
 */
package ru.talrilix.school.library.homework.task.core

import app.errors.ErrorDescriber
import app.auth.session.retryObservableOnSslError
import app.homework.book.PageCounter
import app.homework.task.rx.SaveErrorConsumer
import app.homework.task.rx.SaveSuccessConsumer
import ru.talrilix.school.library.homework.core.model.HomeworkDTO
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
     * A homework without an id is created, one with an id updated; the server's copy goes to the
     * view.
     */
    fun saveHomework(homework: HomeworkDTO) {
        viewState.showLoading()
        val service = interactor.repository.service
        // -1L is the only value that counts as "no id", so any other value, including 0, takes the
        // update path.
        val request = if (homework.id == -1L) service.createHomework(homework) else service.updateHomework(homework.id, homework)
        // Results are observed on the main thread so the consumers can touch the view state, and
        // the presenter itself is handed to both consumers.
        request.retryObservableOnSslError()
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .subscribe(SaveSuccessConsumer(this), SaveErrorConsumer(this))
            .also { disposables.add(it) }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clearing disposes pending saves, so a late response cannot reach a destroyed presenter.
        disposables.clear()
    }
}
