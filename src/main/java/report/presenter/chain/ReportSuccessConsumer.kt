/*
 * Clears the form on the view for every ErrorResponse it receives, without reading anything from
 * the response.
 */
package report.presenter.chain

import ru.talrilix.school.data.model.network.ErrorResponse
import ru.talrilix.school.library.support.report.core.presenter.ReportPresenter

class ReportSuccessConsumer<T>(val reportPresenter: ReportPresenter) :
    io.reactivex.functions.Consumer<ErrorResponse> {

    override fun accept(t: ErrorResponse) {
        reportPresenter.viewState
            .clearForm()
    }
}
