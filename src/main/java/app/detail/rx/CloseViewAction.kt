/*
 * RxJava Action that tells the presenter's view to close each time it runs.
 */
package app.detail.rx

import io.reactivex.functions.Action
import ru.talrilix.school.library.library.detail.core.presenter.LessonLoadingComponentsPresenter

class CloseViewAction(
    private val presenter: LessonLoadingComponentsPresenter
) : Action {
    override fun run() {
        presenter.viewState.close()
    }
}
