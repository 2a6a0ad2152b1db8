/*
 * Error handler that hides loading and builds a message with the presenter's errorMessageFactory.
 * It passes the message and throwable to Tags.e under HOMEWORK_PARAGRAPH_DIALOG and shows the
 * message once.
 */
package homework.paragraph.dialog.rx

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.homework.paragraph.dialog.core.presenter.HomeworkParagraphDialogPresenter

internal class ShowLoadErrorConsumer<T>(
    private val presenter: HomeworkParagraphDialogPresenter
) : Consumer<T> {

    override fun accept(ex: T) {
        ex as Throwable
        presenter.viewState.hideLoading()
        val viewState = presenter.viewState
        val message = presenter.errorMessageFactory.describe(ex)
        Tags.e(message, ex, "HOMEWORK_PARAGRAPH_DIALOG")
        viewState.showError(message)
    }

}
