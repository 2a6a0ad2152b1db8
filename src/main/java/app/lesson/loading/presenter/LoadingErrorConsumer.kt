/*
 * When the lookup of a lesson's unloaded components fails, logs the error, marks the base check
 * COULD_LOAD_NOTHING and tells the view to finish the lesson.
 */
package app.lesson.loading.presenter

import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.lesson_conduction.core.presenter.StudentLessonPresenter
import ru.talrilix.school.library.lesson_conduction.core.presenter.StudentLessonPresenter.CheckBasesState
import io.reactivex.functions.Consumer

class LoadingErrorConsumer(private val presenter: StudentLessonPresenter) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Tags.e(
                "Не смогли получить информацию о незагруженных компонентах для урока", throwable,
                "LESSON_LIFECYCLE"
        )
        // The state is set before finishLesson is called, so the presenter already reads
        // COULD_LOAD_NOTHING when the view is told to end.
        presenter.setCheckBasesState(CheckBasesState.COULD_LOAD_NOTHING)
        presenter.viewState.finishLesson()
    }
}
