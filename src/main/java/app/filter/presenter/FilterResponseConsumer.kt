/*
 * Success handler that casts its value, unchecked, to a list of ControllableItemDTO and stores it
 * as the provider's currentKeses. It then shows the list beside the keses of the current temp
 * state.
 */
package app.filter.presenter

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.library.core.repository.model.ControllableItemDTO
import ru.talrilix.school.library.library.filters.kes.core.presenter.KesFilterPresenter

class FilterResponseConsumer<T>(private val presenter: KesFilterPresenter) : Consumer<T> {

    override fun accept(t: T) {
        fun impl(filters: List<ControllableItemDTO>, presenter: KesFilterPresenter) {
            presenter.filterProvider.currentKeses = filters
            presenter.viewState.showFilters(filters, presenter.filterProvider.getKeses())
        }
        impl(t as List<ControllableItemDTO>, this.presenter)
    }

}
