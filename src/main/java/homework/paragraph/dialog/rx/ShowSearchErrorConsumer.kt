/*
 * Follows the same error path as ShowLoadErrorConsumer but does not hide loading. In
 * LoadBooksConsumer, doFinally hides it instead.
 */
package homework.paragraph.dialog.rx

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.homework.paragraph.dialog.core.presenter.HomeworkParagraphDialogPresenter

internal class ShowSearchErrorConsumer<T>(
    private val presenter: HomeworkParagraphDialogPresenter
) : Consumer<T> {

    override fun accept(ex: T) {
        ex as Throwable
        val viewState = presenter.viewState
        val message = presenter.errorMessageFactory.describe(ex)
        Tags.e(message, ex, "HOMEWORK_PARAGRAPH_DIALOG")
        viewState.showError(message)
    }

}
