/*
 * Drives the test-stages view. It loads a test specification through its binding, generates
 * variant groups, loads generated variants, and saves how variants are distributed among children.
 * It also forwards DistributionStore updates to the view. Each request shows loading, observes on
 * the main-thread scheduler, hides loading when it ends, and reports errors as text from
 * ErrorDescriber. All subscriptions share one CompositeDisposable, which is cleared in onDestroy.
 * lessonModel is read in attachView to decide whether the distribute button is disabled.
 */
package ru.talrilix.school.library.ui.lessons.teststages

import api.client.SchoolApi
import app.errors.ErrorDescriber
import app.pupil.distribution.DistributionStore
import app.lesson.stage.ui.TestStagesView
import app.lesson.modal.EventDispatcher
import app.scheduler.SchedulerProvider
import common.rx.disposable.ext.subscribeOnComposite
import io.reactivex.disposables.CompositeDisposable
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.talrilix.school.library.api2.model.VariantGenBody
import ru.talrilix.school.library.model.TeacherLessonModel
import ru.talrilix.school.library.mvp.models.DistributionDTO

@InjectViewState
class TestStagesFragmentPresenter(
        private val api: SchoolApi,
        private val schedulerProvider: SchedulerProvider,
        private val errorMessageFactory: ErrorDescriber) : MvpPresenter<TestStagesView>() {

    private val compositeDisposable = CompositeDisposable()
    var lessonModel: TeacherLessonModel? = null

    /**
     * Runs once, on the first view attach, so the store subjects are subscribed once per
     * presenter.
     */
    override fun onFirstViewAttach() {
        DistributionStore
                .childInfoSubject
                .filter { it != DistributionStore.emptyChildList }
                .subscribe(
                        { c -> viewState.showChildInfo(c.toMutableList()) },
                        { e -> viewState.showError(errorMessageFactory.describe(e)) })
                .subscribeOnComposite(compositeDisposable)
        DistributionStore
                .refreshSubject
                .subscribe({ viewState.onVariantsDistributed() },
                        { e -> viewState.showError(errorMessageFactory.describe(e)) })
                .subscribeOnComposite(compositeDisposable)
    }

    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }

    fun loadTestSpec(bindingId: Int, addDragHint: Boolean = false) {
        viewState.showLoading()
        // Filled in by the first request inside flatMap before the specification is fetched, then
        // reused in the success handler.
        var testSpecId = 0
        api.getBindingSpec(bindingId)
                .flatMap {
                    testSpecId = it.id
                    api.getSpecification(testSpecId)
                }
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .doAfterTerminate { viewState.hideLoading() }
                .subscribe(
                        {
                            // The loaded specification's id is overwritten with the id from the
                            // binding spec; for example, a binding spec with id 42 yields a shown
                            // specification with id 42, whatever id getSpecification returned.
                            it.id = testSpecId
                            viewState.showSpecification(it, addDragHint)
                            // Posted only on success, after the view has received the
                            // specification.
                            EventDispatcher.post(EventDispatcher.EventType.TEST_SPEC_LOADED)
                        },
                        { e ->
                            viewState.showError(errorMessageFactory.describe(e))
                        })
                .subscribeOnComposite(compositeDisposable)
    }

    fun saveDistribution(testControlId: Int, distribution: DistributionDTO) {
        viewState.showLoading()
        // Variants without assigned children are not sent
        val filteredDistribution = DistributionDTO()
        // Variants with empty childIds are dropped; for example, three variants with 2, 0 and 1
        // children send two. The cast requires DistributionDTO's default variants to be a mutable
        // list.
        distribution.variants.filter { it.childIds.isNotEmpty() }.forEach { (filteredDistribution.variants as MutableList).add(it) }
        api.distributeVariant(testControlId, filteredDistribution)
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .doFinally { viewState.hideLoading() }
                .subscribe({ viewState.onTestingFinished() }, {
                    viewState.showError(errorMessageFactory.describe(it))
                })
                .subscribeOnComposite(compositeDisposable)
    }

    fun loadGeneratedVariants(generatedVariantsId: Int) {
        viewState.showLoading()
        api.generateVariant(generatedVariantsId)
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .doAfterTerminate { viewState.hideLoading() }
                .subscribe(
                        { viewState.showGeneratedVariants(it.variants) },
                        { viewState.showError(errorMessageFactory.describe(it)) })
                .subscribeOnComposite(compositeDisposable)
    }

    fun generateVariants(specId: Int, templateId: Int) {
        viewState.showLoading()
        api.generateVariantGroup(VariantGenBody(specId, templateId))
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .doAfterTerminate { viewState.hideLoading() }
                .subscribe(
                        {
                            viewState.setGeneratedVariantsId(it.id)
                        },
                        { e ->
                            viewState.showError(errorMessageFactory.describe(e))
                        }
                )
                .subscribeOnComposite(compositeDisposable)
    }

    fun isConductionEnabled(): Boolean {
        val model = lessonModel
        // Trace: a null model gives true && (null == false) = false. The result is also false for
        // a preview, a null conduction, or isMono true. It is true only for a non-preview lesson
        // whose conduction has isMono exactly false.
        return model?.isPreview != true && lessonModel?.conduction?.isMono == false
    }

    override fun attachView(view: TestStagesView) {
        super.attachView(view)
        // Checked on every attach, so lessonModel must be set before the view attaches; the button
        // is only ever disabled here, never re-enabled.
        if (!isConductionEnabled()) {
            viewState.disableDistributeButton()
        }
    }
}
