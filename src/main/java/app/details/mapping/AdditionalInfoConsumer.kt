/*
 * Casts each emitted value to additional-info view data and shows it through the presenter's view
 * state.
 */
package app.details.mapping

import app.additional.model.AdditionalInfoViewModel
import ru.talrilix.school.library.library.detail.additional.core.presenter.AdditionalInfoPresenter
import io.reactivex.functions.Consumer

class AdditionalInfoConsumer(
        private val presenter: AdditionalInfoPresenter
) : Consumer<Any?> {
    override fun accept(t: Any?) {
        // Any other type, or null, makes this cast throw.
        val model = t as AdditionalInfoViewModel
        presenter.viewState.showContent()
        presenter.viewState.showAdditionalInfo(model)
    }
}
