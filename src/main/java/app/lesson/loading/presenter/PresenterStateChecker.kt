/*
 * Guard that allows an action only while the presenter's base check is neither OK nor
 * NO_REQUIRED_BASES_IN_SAVED_STATE; LOADING or COULD_LOAD_NOTHING, for example, are allowed.
 */
package app.lesson.loading.presenter

import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.lesson_conduction.core.presenter.StudentLessonPresenter
import ru.talrilix.school.library.lesson_conduction.core.presenter.StudentLessonPresenter.CheckBasesState
import ru.talrilix.school.library.lesson_conduction.core.presenter.StudentLessonPresenter.StateGuard

class PresenterStateChecker(private val presenter: StudentLessonPresenter) : StateGuard {
    override fun isAllowed(): Boolean {
        // Each check logs the current state and passes a new Throwable to Tags.d.
        Tags.d("Текущий статус баз: ${presenter.checkBasesState}", Throwable(), "MUC_MESSAGE_LISTENERS", "IN_LESSON")
        return presenter.checkBasesState !in listOf(CheckBasesState.OK, CheckBasesState.NO_REQUIRED_BASES_IN_SAVED_STATE)
    }
}
