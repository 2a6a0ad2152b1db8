/*
 * Submits a report after its attachments are uploaded. The uploaded attachments' ids are appended
 * to the report, and the ticket is created with both parts of captchaResult and wrapped by
 * retrySingleOnSslError. Any error message in the response is then raised as a failure by
 * ReportErrorConsumer.
 */
package app.report.di

import app.report.model.Report
import app.report.model.TextPair
import app.report.model.Attachment2
import ru.talrilix.school.data.model.network.ErrorResponse
import io.reactivex.Single
import app.auth.session.retrySingleOnSslError

class ReportSender<T, R>(
    val reportRepositoryHolder: ReportRepositoryHolder,
    val report: Report,
    val captchaResult: TextPair
) : io.reactivex.functions.Function<List<Attachment2>, Single<ErrorResponse>> {

    override fun apply(t: List<Attachment2>): Single<ErrorResponse> {
        // When report.attachments is null nothing is added, and the ticket is sent without
        // attachment ids.
        report.attachments?.addAll(
            t.map { attachment -> attachment.id }
        )

        val request =
            reportRepositoryHolder.repository.run {
                with(reportApi) {
                    createTicket(headers, captchaResult.first, captchaResult.second, report).retrySingleOnSslError()
                }
            }

        return request.doOnSuccess(ReportErrorConsumer<ErrorResponse>(reportRepositoryHolder))
    }
}
