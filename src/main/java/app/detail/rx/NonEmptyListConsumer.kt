/*
 * Shows the emitted lesson stages only when the list is non-null and non-empty. Otherwise the view
 * is left as it is.
 */
package app.detail.rx

import app.material.model.LessonStageModel
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.library.detail.core.presenter.LessonDetailedPresenter

class NonEmptyListConsumer<T>(
    private val presenter: LessonDetailedPresenter
) : Consumer<T> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(t: T) {
        (t as List<LessonStageModel>?)?.takeIf { it.isNotEmpty() }
            ?.run { presenter.viewState.showStages(this) }
    }
}
