package ru.talrilix.school.library.homework.homeworks.core.presenter

import app.errors.ErrorDescriber
import app.homework.selection.HomeworkSelectionState
import app.homework.book.PageCounter
import app.homework.list.model.HomeworkListParams
import app.homework.list.presenter.HomeworkUpdateConsumer
import app.homework.view.HomeworkListView
import app.scheduler.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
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

    private var selectedHomework: Disposable? = null

    /**
     * Each attach replaces the subscription to the selected homework stream, held in
     * compositeDisposable so it can be disposed with the presenter. The fragment's delete requests
     * in compositeDisposable are left running.
     */
    override fun attachView(view: HomeworkListView?) {
        super.attachView(view)
        selectedHomework?.let { compositeDisposable.remove(it) }
        // Updates arrive through HomeworkUpdateConsumer, which is given this presenter rather than
        // the view.
        homeworkBus.selectedHomework
                .subscribe(HomeworkUpdateConsumer(this))
                .also { selectedHomework = it; compositeDisposable.add(it) }
    }

    // HomeworkListFragment calls this from onDestroyView and attaches a new view to the same
    // presenter, so the composite is cleared, not disposed.
    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }

}
