/*
 * Starts the emitted lesson template through the presenter's startLessonController. When launch is
 * true the position is forced to 0, so launch=true with position 3 starts at 0. An
 * AccessErrorException from start is not caught here and leaves accept.
 */
package app.detail.rx

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.common.access.AccessErrorException
import ru.talrilix.school.library.library.detail.core.presenter.LessonLoadingComponentsPresenter
import ru.talrilix.school.library.model.LessonTemplate

class TemplateLaunchConsumer<T>(
    private val presenter: LessonLoadingComponentsPresenter,
    private val launch: Boolean,
    private val position: Int
) : Consumer<T> {
    @Suppress("UNCHECKED_CAST")
    @Throws(AccessErrorException::class)
    override fun accept(t: T) {
        presenter.startLessonController.start(
            t as LessonTemplate,
            launch, if (launch) 0 else position
        )
    }
}
