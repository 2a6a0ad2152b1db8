/*
 * Declares the commands a presenter sends to the comment screen; the Moxy strategy annotations
 * decide which commands are kept and replayed when a view attaches again.
 */
package app.journal.comment.view

import app.homework.view2.LoadingView
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO

/**
 * Comment view interface and commands for presenter
 */
interface ScheduleItemCommentView : LoadingView, MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setLoading(loading: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showComment(scheduleItem: ScheduleItemDTO)

    /**
     * One-execution commands run a single time and are not replayed after the view is recreated.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun close()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showEditor(scheduleItem: ScheduleItemDTO)
}
