/*
 * Adapts the presenter's loading-error handling to a Kotlin function type, so it can be passed
 * wherever a (Throwable) -> Unit callback is expected.
 */
package app.journal.comment.presenter.callbacks

import ru.talrilix.school.library.journal.comment.core.presenter.ScheduleItemCommentPresenter

/**
 * Function reference to [ScheduleItemCommentPresenter.handleLoadingError]
 */
class LoadingErrorHandler : (Throwable) -> Unit {
    val presenter: ScheduleItemCommentPresenter

    constructor(presenter: ScheduleItemCommentPresenter) {
        this.presenter = presenter
    }

    override fun invoke(e: Throwable) {
        presenter.handleLoadingError(e)
    }
}
