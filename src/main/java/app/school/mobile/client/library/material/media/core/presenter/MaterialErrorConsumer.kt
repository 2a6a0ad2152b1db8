/*
 * Rx error callback that turns any failure into text through the presenter's errorMessageFactory
 * and shows it through the view state's showError.
 */
package app.school.mobile.client.library.material.media.core.presenter

import ru.talrilix.school.library.library.detail.media.core.presenter.MaterialDetailMediaPresenter

class MaterialErrorConsumer<T>(private val presenter: MaterialDetailMediaPresenter) : io.reactivex.functions.Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        presenter.viewState.showError(presenter.errorMessageFactory.describe(throwable))
    }
}
