package app.journal.comment.presenter.callbacks

import ru.talrilix.school.library.journal.comment.core.presenter.ScheduleItemCommentPresenter
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO

import io.reactivex.functions.Consumer

/**
 * Consumer for a successfully loaded schedule item
 */
class ScheduleItemConsumer : Consumer<ScheduleItemDTO> {
    val scheduleItem: ScheduleItemDTO
    val presenter: ScheduleItemCommentPresenter

    constructor(scheduleItem: ScheduleItemDTO, presenter: ScheduleItemCommentPresenter) {
        this.scheduleItem = scheduleItem
        this.presenter = presenter
    }

    /**
     * Stores the loaded item on the presenter before hiding loading, so later commands see it.
     */
    override fun accept(scheduleItem: ScheduleItemDTO) {
        presenter.scheduleItem = scheduleItem
        presenter.viewState.hideLoading()
        // Shows the freshly loaded argument stored on the
        // presenter above.
        presenter.viewState.showComment(scheduleItem)
    }
}
