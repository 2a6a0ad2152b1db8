package ru.talrilix.school.library.library.filters.kes.core.presenter

import app.di.ErrorHandlerPresenter
import app.filter.provider.LibraryFilterProvider
import app.filter.view.ListFilterView
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.talrilix.school.library.library.core.repository.model.ControllableItemDTO

/**
 * Библиотека ЭОР.
 * Фильтр по КЭС: вложенные элементы одного элемента.
 */
@InjectViewState
class KesSubFilterPresenter(
    private val filterProvider: LibraryFilterProvider,
    private val router: ErrorHandlerPresenter
) : MvpPresenter<ListFilterView>() {

    val filterState = FilterState()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showControllableItems(filterState.selectedKeses)
        checkChanges()
    }

    /** The apply button is shown while the checked items differ from the filter's items. */
    fun checkChanges() {
        val selectedIds = filterState.selectedKeses.map { it.id }.toSet()
        val filterIds = filterProvider.getKeses().map { it.id }.toSet()
        if (selectedIds != filterIds) viewState.showProgress() else viewState.hideProgress()
    }

    /** Leaves the level; [apply] puts the checked ones of [items] into the filter first. */
    fun applySelection(items: List<ControllableItemDTO>, apply: Boolean) {
        if (apply) {
            filterProvider.currentState().setKeses(items.filter { it.isChecked })
        }
        router.exit()
    }

    /** The items of the chosen subject and level, and which of them are checked now. */
    inner class FilterState {
        val controllableItems: List<ControllableItemDTO>
            get() = filterProvider.currentKeses

        var selectedKeses: MutableList<ControllableItemDTO> = filterProvider.getKeses().toMutableList()

        /** Takes the checked items again from the items on screen. */
        fun reset() {
            selectedKeses = controllableItems.filter { it.isChecked }.toMutableList()
        }
    }
}
