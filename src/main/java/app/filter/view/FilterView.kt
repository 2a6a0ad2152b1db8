/*
 * Moxy view extending LoadingView that can show filters with their selected subset, an empty
 * result or a loading flag. AddToEndSingleStrategy keeps only the latest call of each method for
 * replay.
 */
package app.filter.view

import app.homework.view2.LoadingView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.talrilix.school.library.library.core.repository.model.ControllableItemDTO

@StateStrategyType(AddToEndSingleStrategy::class)
interface FilterView:LoadingView {

    fun showNoResults()

    fun setLoading(loading: Boolean)

    fun showFilters(filters: List<ControllableItemDTO>, selectedFilters: List<ControllableItemDTO>)

}
