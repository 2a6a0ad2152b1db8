/*
 * Feeds a Moxy scenario picker. loadScenarios sets up the adapter with the preselected items, then
 * either shows the cached scenarios or fetches them on the IO scheduler. Results and errors go to
 * consumers bound to this presenter. bindTextChanges filters that same list, and onDoneClicked
 * closes the dialog. All subscriptions share one CompositeDisposable, which is cleared in
 * onDestroy.
 */
package ru.talrilix.school.library.homework.scenario.core.presenter

import app.errors.ErrorDescriber
import app.homework.factory.HomeworkServices
import app.homework.scenario.load.ScenarioErrorConsumer
import app.homework.scenario.load.ScenarioListConsumer
import app.homework.scenario.model.HomeworkScenarioModel
import app.homework.materials.view.HomeworkScenarioView
import app.scheduler.SchedulerProvider
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.homework.core.model.HomeworkMaterialDTO
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit

@InjectViewState
class HomeworkScenarioPresenter(
    private val interactor: HomeworkServices,
    private val schedulerProvider: SchedulerProvider,
    val errorMessageFactory: ErrorDescriber
) : MvpPresenter<HomeworkScenarioView>() {

    /**
     * This is null until a list is stored; once it is set, loadScenarios shows it without fetching
     * again.
     */
    var scenarios: MutableList<HomeworkMaterialDTO>? = null
    private val compositeDisposable = CompositeDisposable()

    fun loadScenarios(params: HomeworkScenarioModel?) {
        viewState.initAdapter(params?.preSelected ?: ArrayList())
        // With null params the adapter is still set up with an empty selection, but the dialog
        // closes and an error is logged instead of loading.
        params?.let {
            if (scenarios != null) {
                viewState.showItems(scenarios!!)
            } else {
                viewState.showProgress()
                interactor.getScenarios(it.educationLevelId, it.subjectId)
                    .subscribeOn(schedulerProvider.getIoScheduler())
                    .observeOn(schedulerProvider.getMainThreadScheduler())
                    .subscribe(ScenarioListConsumer(this), ScenarioErrorConsumer(this))
                    .also { disposable -> compositeDisposable.add(disposable) }
            }
        } ?: run {
            viewState.closeDialog()
            Tags.e("Необходимо указать параметры params: HomeworkScenarioModel")
        }
    }

    // Filters the loaded scenarios by title or name.
    fun bindTextChanges(textChanges: Observable<CharSequence>) {
        textChanges
            .debounce(500, TimeUnit.MILLISECONDS)
            .map { charSequence ->
                val searchText: String = charSequence.toString()
                // Before scenarios is set the result is empty. An empty query keeps each scenario
                // with a non-null title or name, since any string contains the empty string.
                scenarios?.filter { scenario ->
                    scenario.title?.lowercase(Locale.getDefault())?.contains(searchText.lowercase(Locale.getDefault())) == true ||
                            scenario.name?.lowercase(Locale.getDefault())?.contains(searchText.lowercase(Locale.getDefault())) == true
                } ?: emptyList()
            }
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .subscribe { viewState.replaceItems(it) }
            .also { compositeDisposable.add(it) }
    }

    /** The chosen scenarios were handed back by the view; the picker closes. */
    fun onDoneClicked() {
        viewState.closeDialog()
    }

    override fun onDestroy() {
        // clear disposes the current subscriptions but leaves the composite usable for new ones.
        compositeDisposable.clear()
        super.onDestroy()
    }
}
