/*
 * Applies a newly loaded captcha to the presenter and then redraws the report with the updated
 * view model. The decoded image bytes go into the view model, and the captcha id goes into the
 * first element of the model's captchaResult.
 */
package report.presenter.chain

import app.report.model.Captcha2
import ru.talrilix.school.library.support.report.core.presenter.ReportPresenter

class CaptchaConsumer<T>(val reportPresenter: ReportPresenter) :
    io.reactivex.functions.Consumer<Captcha2> {

    override fun accept(t: Captcha2) {
        reportPresenter.run {
            requireViewModel().base64captcha = decodeCaptchaImage(t)
            reportModel.run {
                captchaResult.first = t.id
            }
            viewState
                .showReport(requireViewModel())
        }
    }
}
