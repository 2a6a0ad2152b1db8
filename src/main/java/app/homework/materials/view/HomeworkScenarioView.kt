package app.homework.materials.view

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.talrilix.school.library.homework.core.model.HomeworkMaterialDTO

/**
 * Scenario (lesson material) picker for a homework: the loaded list, the filtered list and the
 * preselected items are kept for a recreated view; messages and closing run once.
 */
interface HomeworkScenarioView : MvpView {

    @StateStrategyType(AddToEndSingleStrategy::class, tag = "showItems")
    fun showItems(allScenario: List<HomeworkMaterialDTO>)

    @StateStrategyType(AddToEndSingleStrategy::class, tag = "showItems")
    fun replaceItems(filteredScenario: List<HomeworkMaterialDTO>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMessage(message: String)

    @StateStrategyType(AddToEndSingleStrategy::class, tag = "showLoading")
    fun showProgress()

    @StateStrategyType(AddToEndSingleStrategy::class, tag = "hideLoading")
    fun hideProgress()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun closeDialog()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun initAdapter(preselectedItems: List<HomeworkMaterialDTO>)
}
