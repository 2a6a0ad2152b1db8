package app.kes.filter.core.view

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.talrilix.school.library.library.core.repository.model.ControllableItemDTO

/**
 * The controllable items (KES) filter: the items of the chosen subject and education level, with
 * the ones already in the filter checked.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface KesFilterView : MvpView {
    fun showFilters(items: List<ControllableItemDTO>, checkedItems: List<ControllableItemDTO>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(errorMessage: String)

    fun showLoading()

    fun hideLoading()

    /** The apply button is shown; [asResetKas] when applying clears the items of the filter. */
    fun setLoading(asResetKas: Boolean)

    /** Nothing changed, the apply button is hidden. */
    fun showNoResults()
}
