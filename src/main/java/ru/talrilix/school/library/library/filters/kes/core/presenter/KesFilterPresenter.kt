package ru.talrilix.school.library.library.filters.kes.core.presenter

import api.client.SchoolApi
import app.di.ErrorHandlerPresenter
import app.errors.ErrorDescriber
import app.filter.presenter.FilterErrorConsumer
import app.filter.presenter.FilterResponseConsumer
import app.filter.presenter.ViewRefreshAction
import app.filter.provider.LibraryFilterProvider
import app.kes.filter.core.view.KesFilterView
import app.scheduler.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.talrilix.school.library.library.core.repository.model.ControllableItemDTO

/**
 * Библиотека ЭОР.
 * Фильтр по КЭС: элементы выбранных предмета и уровня образования.
 */
@InjectViewState
class KesFilterPresenter(
    private val api: SchoolApi,
    val filterProvider: LibraryFilterProvider,
    val router: ErrorHandlerPresenter,
    private val errorMessageFactory: ErrorDescriber,
    private val schedulerProvider: SchedulerProvider
) : MvpPresenter<KesFilterView>() {

    /** Set once the screen has been left, so leaving happens only once. */
    var loaded = false

    val errorHandler = ErrorHandler()

    val selection = Selection()

    private val disposables = CompositeDisposable()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The screen edits a copy of the filter state; finish() keeps or drops it.
        filterProvider.pushState()
    }

    /** Loads the items of one subject at one education level (getKeses). */
    fun loadControllableItems(educationLevelId: Int, subjectId: Int) {
        viewState.showLoading()
        val items = api.getControllableItems(educationLevelId, subjectId)
        if (items == null) {
            FilterErrorConsumer<Throwable>(this).accept(NullPointerException("controllable_items"))
            viewState.hideLoading()
            return
        }
        disposables.add(
            items
                .subscribeOn(schedulerProvider.getIoScheduler())
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .doFinally(ViewRefreshAction(this))
                .subscribe(FilterResponseConsumer(this), FilterErrorConsumer(this))
        )
    }

    /** The checked items on screen became the filter's items. */
    fun onSelectionChanged(selected: List<ControllableItemDTO>) {
        updateSelectedKeses(selected)
    }

    fun updateSelectedKeses(selected: List<ControllableItemDTO>) {
        filterProvider.currentState().setKeses(selected)
        if (filterProvider.isStateChanged()) {
            viewState.setLoading(selected.isEmpty())
        } else {
            viewState.showNoResults()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    inner class ErrorHandler {
        fun handle(error: Throwable): String = errorMessageFactory.describe(error)
    }

    /** Opening an item edits a further copy of the state; finishing keeps it or drops it. */
    inner class Selection {
        fun onItemOpened() {
            filterProvider.pushState()
        }

        fun finish(apply: Boolean) {
            filterProvider.popState(apply)
        }
    }

    /** Items one level below [parent]. */
    class ItemFilter(private val parent: ControllableItemDTO) : (ControllableItemDTO) -> Boolean {
        override fun invoke(item: ControllableItemDTO): Boolean = item.parentId == parent.id
    }

    companion object {

        /** How many parents [item] has in [items]; an item whose parent is not there is a root. */
        @JvmStatic
        fun getDepth(depth: Int, item: ControllableItemDTO, items: List<ControllableItemDTO>): Int {
            val parent = findParent(items, item) ?: return depth
            return getDepth(depth + 1, parent, items)
        }

        @JvmStatic
        fun findParent(items: List<ControllableItemDTO>, item: ControllableItemDTO): ControllableItemDTO? {
            val parentId = item.parentId ?: return null
            return items.firstOrNull { it.id == parentId }
        }

        @JvmStatic
        fun getRootItems(items: List<ControllableItemDTO>): List<ControllableItemDTO> =
            items.filter { it.code != null && getDepth(0, it, items) == 0 }

        @JvmStatic
        fun getChildren(items: List<ControllableItemDTO>, parent: ControllableItemDTO): List<ControllableItemDTO> =
            items.filter(ItemFilter(parent))
    }
}
