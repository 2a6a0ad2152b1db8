/*
 * Error path of the scenario load: hides the progress bar and shows the error as text.
 */
package app.homework.scenario.load

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.homework.scenario.core.presenter.HomeworkScenarioPresenter

/** Shows why the scenarios could not be loaded. */
class ScenarioErrorConsumer(private val presenter: HomeworkScenarioPresenter) : Consumer<Throwable> {
    /**
     * The text comes from the presenter's errorMessageFactory.
     */
    override fun accept(error: Throwable) {
        presenter.viewState.hideProgress()
        presenter.viewState.showMessage(presenter.errorMessageFactory.describe(error))
    }
}
