/*
 * Handles a failure while loading report data by first disabling submit, then showing the
 * described error with the flag false.
 */
package report.presenter.chain

import ru.talrilix.school.library.support.report.core.presenter.ReportPresenter

class LoadingErrorConsumer<T>(val reportPresenter: ReportPresenter) :
    io.reactivex.functions.Consumer<Throwable> {

    override fun accept(t: Throwable) {
        with(reportPresenter.viewState) {
            setSubmitEnabled(false)
            showError(reportPresenter.errorMessagesFactory.describe(t), false)
        }
    }
}
