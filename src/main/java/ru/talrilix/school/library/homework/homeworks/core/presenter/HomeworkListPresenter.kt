package ru.talrilix.school.library.homework.homeworks.core.presenter

import app.errors.ErrorDescriber
import app.homework.selection.HomeworkSelectionState
import app.homework.book.PageCounter
import app.homework.list.model.HomeworkListParams
import app.homework.list.presenter.HomeworkUpdateConsumer
import app.homework.view.HomeworkListView
import app.scheduler.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class HomeworkListPresenter(
    val interactor: PageCounter,
    val errorMessageFactory: ErrorDescriber,
    val schedulerProvider: SchedulerProvider,
    val homeworkBus: HomeworkSelectionState) : MvpPresenter<HomeworkListView>() {

    val compositeDisposable: CompositeDisposable = CompositeDisposable()

    var params: HomeworkListParams? = null

    /**
     * Each attach adds a new subscription to the selected homework stream, held in
     * compositeDisposable so it can be disposed with the presenter.
     */
    override fun attachView(view: HomeworkListView?) {
        super.attachView(view)
        // Updates arrive through HomeworkUpdateConsumer, which is given this presenter rather than
        // the view.
        homeworkBus.selectedHomework
                .subscribe(HomeworkUpdateConsumer(this))
                .also { compositeDisposable.add(it) }
    }

}
