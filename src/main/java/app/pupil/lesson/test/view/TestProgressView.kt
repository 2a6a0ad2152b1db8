/*
 * Moxy view contract that reports whether an answer was correct. Only the latest report is
 * replayed to a reattached view.
 */
package app.pupil.lesson.test.view

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface TestProgressView : MvpView {
    fun showAnswerState(isCorrect: Boolean, answerIndex: Int)
}
