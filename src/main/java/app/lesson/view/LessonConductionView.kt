/*
 * Moxy view contract for a running lesson. On reattach, most methods replay only their latest
 * call. Page changes and finishing run once and are never replayed.
 */
package app.lesson.view

import app.pupil.lesson.event.TryingToPreserveActivityState
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction
import ru.talrilix.school.library.model.muc.commands.ContentControl

@StateStrategyType(AddToEndSingleStrategy::class)
interface LessonConductionView : MvpView {
    /**
     * Because this is one-shot, a recreated view is not moved back to an old page.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showPage(page: Int)
    fun showLesson(lesson: LessonConduction)
    fun showContentControl(contentControl: ContentControl)
    fun showContent()
    fun showMessage(message: String)
    fun showState(state: TryingToPreserveActivityState.ConnectionProblem)
    fun hideLoading()
    /**
     * Not replayed, so a recreated view does not finish the lesson a second time.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun finishLesson()
    fun showSubject(subject: String)
}
