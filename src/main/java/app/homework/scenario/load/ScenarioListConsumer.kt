package app.homework.scenario.load

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.homework.core.model.HomeworkMaterialDTO
import ru.talrilix.school.library.homework.scenario.core.presenter.HomeworkScenarioPresenter

/** Keeps the loaded scenarios in the presenter, for filtering, and shows them. */
class ScenarioListConsumer(private val presenter: HomeworkScenarioPresenter) : Consumer<List<HomeworkMaterialDTO>> {
    override fun accept(scenarios: List<HomeworkMaterialDTO>) {
        presenter.scenarios = scenarios.toMutableList()
        presenter.viewState.hideProgress()
        presenter.viewState.showItems(scenarios)
    }
}
