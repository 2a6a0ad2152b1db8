/*
 * Hides loading on the view; as a doFinally action it runs after success, error or disposal.
 */
package homework.paragraph.dialog.rx

import io.reactivex.functions.Action
import ru.talrilix.school.library.homework.paragraph.dialog.core.presenter.HomeworkParagraphDialogPresenter

class HideLoadingAction(
    private val presenter: HomeworkParagraphDialogPresenter
) : Action {

    override fun run() {
        presenter.viewState.hideLoading()
    }

}
