/*
 * Error handler whose value must be a Throwable, since the cast throws otherwise. A
 * NullPointerException counts as an empty result: it clears currentKeses and shows empty lists.
 * Any other error is mapped by errorHandler and shown.
 */
package app.filter.presenter

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.library.filters.kes.core.presenter.KesFilterPresenter

class FilterErrorConsumer<T>(private val presenter: KesFilterPresenter) : Consumer<T> {

    override fun accept(t: T) {
        fun impl(t: Throwable, presenter: KesFilterPresenter) {
            if (t is NullPointerException) {
                presenter.filterProvider.currentKeses = emptyList()
                presenter.viewState.showFilters(listOf(), listOf())
            } else {
                presenter.viewState.showError(presenter.errorHandler.handle(t))
            }
        }
        impl(t as Throwable, this.presenter)
    }

}
