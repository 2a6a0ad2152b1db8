/*
 * Ignores the emitted item. For each one, it re-checks the template's load state with the
 * evaluator, passing false, and then has the presenter render the resulting launch state.
 */
package app.detail.rx

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.library.detail.core.presenter.LessonDetailedPresenter
import ru.talrilix.school.library.model.LessonTemplate

class LessonStateConsumer<T>(
    private val presenter: LessonDetailedPresenter,
    private val template: LessonTemplate
) : Consumer<T> {
    override fun accept(t: T) {
        val state = presenter.evaluator.checkLoadState(template, false)
        presenter.renderLaunchState(state)
    }
}
