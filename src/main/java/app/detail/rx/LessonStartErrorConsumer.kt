/*
 * Handles a failed lesson start by logging under the LESSON_LIFECYCLE tag and then choosing a
 * dialog by error type.
 */
package app.detail.rx

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.common.access.AccessErrorException
import ru.talrilix.school.library.library.detail.core.presenter.LessonLoadingComponentsPresenter

class LessonStartErrorConsumer<T>(
    private val presenter: LessonLoadingComponentsPresenter,
    private val templateId: Int
) : Consumer<T> {
    override fun accept(t: T) {
        val e = t as Throwable
        // An access error gets the exit dialog; any other throwable is logged with templateId and
        // gets the info dialog. An item that is not a Throwable throws ClassCastException at the
        // cast.
        if (e is AccessErrorException) {
            Tags.e("Не смогли запустить урок", e, "LESSON_LIFECYCLE")
            presenter.viewState.showExitDialog()
        } else {
            Tags.e(
                "При попытке запустить урок, после загрузки его " +
                        "компонентов не смогли получить" +
                        "экземпляр LessonTemplate c id $templateId", e, "LESSON_LIFECYCLE"
            )
            presenter.viewState.showInfoDialog()
        }
    }
}
