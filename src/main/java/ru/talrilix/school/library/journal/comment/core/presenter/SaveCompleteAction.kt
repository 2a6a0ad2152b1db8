/*
 * Runs when a comment save completes, telling the presenter's view to stop loading, then show the
 * saved comment and the editor for that lesson.
 */
package ru.talrilix.school.library.journal.comment.core.presenter

import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO
import io.reactivex.functions.Action

class SaveCompleteAction(
    private val scheduleItem: ScheduleItemDTO,
    private val presenter: ScheduleItemCommentPresenter,
    commentTextInput: String
) : Action {

    override fun run() {
        presenter.viewState.hideLoading()
        presenter.viewState.showComment(scheduleItem)
        presenter.viewState.showEditor(scheduleItem)
    }
}
