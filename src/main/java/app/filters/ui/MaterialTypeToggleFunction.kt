package app.filters.ui

import library.filters.model.MaterialTypeFilterViewModel
import ru.talrilix.school.library.library.filters.core.presenter.FiltersPresenter

/**
 * Click handler for a material type chip; toggles every matching entry in the presenter's current
 * filter state, then refreshes the presenter's views.
 */
class MaterialTypeToggleFunction(private val presenter: FiltersPresenter) :
    Function1<MaterialTypeFilterViewModel, Unit> {

    override fun invoke(item: MaterialTypeFilterViewModel) {
        // Flip the selection of every material type entry whose type matches the clicked one
        presenter.filterProvider.currentState().filterSource.materialTypes.filter {
            it.value.typeId == item.materialTypeForFilter.typeId
        }.forEach {
            it.key.selected = !it.key.selected
        }
        // Refresh runs only after all toggles, so the category list and controls see the final
        // selection.
        presenter.showCategoryFilters()
        presenter.updateControls()
    }

}
