/*
 * Action that, when run, hides the loading indicator on the presenter's view state and does
 * nothing else.
 */
package app.filter.presenter

import io.reactivex.functions.Action
import ru.talrilix.school.library.library.filters.kes.core.presenter.KesFilterPresenter

class ViewRefreshAction(private val presenter: KesFilterPresenter) : Action {

    override fun run() {
        fun impl(presenter: KesFilterPresenter) {
            presenter.viewState.hideLoading()
        }
        impl(this.presenter)
    }

}
