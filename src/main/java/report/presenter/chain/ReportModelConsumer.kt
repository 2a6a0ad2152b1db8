/*
 * Displays each ReportViewModel it receives by handing it to the view's showReport, without
 * touching presenter state.
 */
package report.presenter.chain

import app.school.report.model.ReportViewModel
import ru.talrilix.school.library.support.report.core.presenter.ReportPresenter

class ReportModelConsumer<T>(val reportPresenter: ReportPresenter) :
    io.reactivex.functions.Consumer<ReportViewModel> {

    override fun accept(t: ReportViewModel) {
        reportPresenter.viewState
            .showReport(t)
    }
}
