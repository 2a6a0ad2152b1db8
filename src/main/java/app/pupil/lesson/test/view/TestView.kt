/*
 * Moxy view contract for a test inside a lesson. Each method's latest call is kept and replayed on
 * reattach. Showing a content entry and showing the finish run once only.
 */
package app.pupil.lesson.test.view

import app.pupil.lesson.event.TryingToPreserveActivityState
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.talrilix.school.library.book_content.model.ContentEntry
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction
import ru.talrilix.school.library.model.TestSavedState
import ru.talrilix.school.library.model.muc.commands.TestControl

@StateStrategyType(AddToEndSingleStrategy::class)
interface TestView : MvpView {

    /**
     * Not replayed, so reattaching does not show this entry and its possibly null saved state
     * again.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showContentEntry(contentEntry: ContentEntry, savedState: TestSavedState?)
    fun showTestControl(command: TestControl)
    fun hideTest()
    /**
     * Executed once, so a recreated view does not show the finish again.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showFinish()
    fun showTestState(state: TryingToPreserveActivityState.ConnectionProblem)
    fun showTestLesson(lesson: LessonConduction)
}
