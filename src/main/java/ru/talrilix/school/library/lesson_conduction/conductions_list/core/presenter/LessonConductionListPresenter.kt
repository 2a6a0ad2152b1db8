/*
 * Presents the non-preview lesson conductions held by the conduction manager as a list. On first
 * view attach it registers one listener on each current non-preview conduction. It also subscribes
 * to the manager's conduction stream and lesson-change stream and shows the initial item list. The
 * listener rebuilds the list whenever a conduction's state changes or its lifecycle has finished.
 * All subscriptions share one CompositeDisposable, and onDestroy unregisters the listener from the
 * recorded conductions before disposing of it.
 */
package ru.talrilix.school.library.lesson_conduction.conductions_list.core.presenter

import app.lesson.lifecycle.LessonConductionManager
import app.pupil.lesson.event.LessonState
import app.pupil.lesson.event.LifecycleFinishedState
import app.di.singleton.ConductionDialogAction
import app.lesson.conduction.listener.EmptyLessonStateListener
import f.a.a.a.v1.j0.conductions.presenter.ConductionErrorConsumer
import f.a.a.a.v1.j0.conductions.presenter.ConductionSubscribeConsumer
import f.a.a.a.v1.j0.conductions.presenter.ConductionToItemMapper
import f.a.a.a.v1.j0.conductions.presenter.ConductionsListConsumer
import f.a.a.a.v1.j0.conductions.presenter.ListErrorConsumer
import f.a.a.a.v1.j0.conductions.presenter.PresenterErrorConsumer
import f.a.a.a.v1.j0.conductions.presenter.ShowConductionsConsumer
import f.a.a.a.v1.j0.conductions.view.ConductionListItemViewModel as ConductionItemViewModel
import f.a.a.a.v1.j0.conductions.view.ConductionListView
import app.auth.session.toViewModels
import app.scheduler.SchedulerProvider
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction

@InjectViewState
class LessonConductionListPresenter(
    val lessonConductionManager: LessonConductionManager,
    val studentLessonFlowRouter: ConductionDialogAction,
    private val schedulerProvider: SchedulerProvider
) : MvpPresenter<ConductionListView>() {

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Conductions the listener was registered on, so that onDestroy unregisters exactly those even
     * if the manager's list has changed since.
     */
    val registeredConductions: MutableList<LessonConduction> = mutableListOf()


    /**
     * Both callbacks ignore their arguments and rebuild the whole list.
     */
    val conductionListener = object : EmptyLessonStateListener() {

        override fun onPostLifecycleFinished(
            conduction: LessonConduction,
            state: LessonState?,
            finishedState: LifecycleFinishedState?
        ) {
            refreshList(this@LessonConductionListPresenter)
        }

        override fun onStatusChanged(
            conduction: LessonConduction,
            oldState: LessonState,
            newState: LessonState
        ) {
            refreshList(this@LessonConductionListPresenter)
        }
    }

    override fun onDestroy() {
        // Copies the list and clears it before unregistering, so the loop does not walk the list
        // it empties.
        val nonPreviewConductions = registeredConductions.toList()
        registeredConductions.clear()
        for (conduction in nonPreviewConductions) {
            conduction.unregisterConductionListener(conductionListener)
        }
        // Disposed rather than cleared, so a refresh added by a late listener callback is disposed
        // at once.
        compositeDisposable.dispose()
    }

    override fun onFirstViewAttach() {
        for (conduction in getNonPreviewConductions()) {
            conduction.registerConductionListener(conductionListener)
            registeredConductions.add(conduction)
        }

        // Subscribes on the provider's createTestScheduler scheduler and delivers on the main
        // thread; each consumer is given this presenter.
        lessonConductionManager
            .conductionObservable
            .subscribeOn(schedulerProvider.createTestScheduler())
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .subscribe(
                ConductionSubscribeConsumer(this),
                ListErrorConsumer.instance
            )
            .addTo(compositeDisposable)

        lessonConductionManager
            .getLessonChangeObservable()
            .subscribeOn(schedulerProvider.createTestScheduler())
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .subscribe(
                ShowConductionsConsumer(this),
                ConductionErrorConsumer.instance
            )
            .addTo(compositeDisposable)

        // The initial list is shown at once, without waiting for either stream to emit.
        viewState.showConductions(getViewModel())
    }

    companion object {
        /**
         * Builds the view models on the calling thread, then hands them to the consumer on the
         * main thread; each call adds one more disposable to the presenter's composite.
         */
        private fun refreshList(presenter: LessonConductionListPresenter) {
            Single.just(presenter.getViewModel())
                .observeOn(presenter.schedulerProvider.getMainThreadScheduler())
                .subscribe(ConductionsListConsumer(presenter), PresenterErrorConsumer.instance)
                .addTo(presenter.compositeDisposable)
        }
    }

    fun getNonPreviewConductions(): List<LessonConduction> {
        // Preview conductions never appear in the list and never get the listener.
        return lessonConductionManager.allConductions.filterNot {
            it.isPreview
        }
    }

    fun getViewModel(): List<ConductionItemViewModel> {
        // The manager's active conduction is passed to the mapper used for every item.
        return getNonPreviewConductions().toViewModels(
            ConductionToItemMapper(lessonConductionManager.activeConduction)
        )
    }
}
