/*
 * Shows the described error for any Throwable with the showError flag false; ErrorShowConsumer
 * does the same with true.
 */
package report.presenter.chain

import ru.talrilix.school.library.support.report.core.presenter.ReportPresenter

class ErrorHideConsumer<T>(val reportPresenter: ReportPresenter) :
    io.reactivex.functions.Consumer<Throwable> {

    override fun accept(t: Throwable) {
        reportPresenter.viewState
            .showError(reportPresenter.errorMessagesFactory.describe(t), false)
    }
}
