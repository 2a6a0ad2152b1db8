/*
 * Registers the presenter's conduction listener when an emitted lesson conduction belongs to this
 * template. Its lessonTemplateId must equal templateId, conductionState must be non-null, and the
 * group id must be 0 or equal to id.
 */
package app.detail.rx

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction
import ru.talrilix.school.library.library.detail.core.presenter.LessonDetailedPresenter

class ConductionRegistrar<T>(
    private val presenter: LessonDetailedPresenter,
    private val templateId: Long
) : Consumer<T> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(t: T) = with(t as LessonConduction) {
        if (lessonTemplateId.toLong() == templateId) {
            presenter.conductionState?.run {
                if (getGroupId() == 0 || id == getGroupId()) {
                    registerConductionListener(
                        presenter.conductionListener
                    )
                }
            }
        }
    }
}
