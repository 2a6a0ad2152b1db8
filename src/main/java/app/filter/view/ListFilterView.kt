/*
 * Moxy view that shows or hides progress and displays a list of ControllableItemDTO. Under
 * AddToEndSingleStrategy, a reattached view receives only the latest call of each method.
 */
package app.filter.view

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.talrilix.school.library.library.core.repository.model.ControllableItemDTO

@StateStrategyType(AddToEndSingleStrategy::class)
interface ListFilterView : MvpView {

    fun showProgress()

    fun hideProgress()

    fun showControllableItems(filters: List<ControllableItemDTO>)

}
