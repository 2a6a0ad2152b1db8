package unnamed

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.support.report.ui.ReportsActivity

/**
 * Clicks on the support form's buttons; the number picks the action: 0 send, 1 back, 2 refresh
 * captcha, 3 attach a file.
 */
class ClickHandler(private val action: Int, private val activity: ReportsActivity) : Consumer<Any> {
    override fun accept(click: Any) {
        when (action) {
            0 -> activity.presenter.sendReport()
            1 -> activity.hideProgress()
            2 -> activity.presenter.refreshCaptcha()
            3 -> activity.showSubmitProgress()
        }
    }
}
