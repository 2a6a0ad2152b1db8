/*
 * Ignores the error itself and only logs a fixed stage-rendering message through the presenter's
 * logMessage.
 */
package app.detail.rx

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.library.detail.core.presenter.LessonDetailedPresenter

class StagesErrorConsumer<T>(private val presenter: LessonDetailedPresenter) : Consumer<T> {
    override fun accept(t: T) {
        presenter.logMessage("renderStages error")
    }
}
