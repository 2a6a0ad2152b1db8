/*
 * Success consumer for a lesson template load during invitation handling. If the session was
 * destroyed while the request was running, it only logs and stops there. Otherwise it logs the
 * template and its stages, stores the template in the user profile and calls conduction loading
 * for the invitation again.
 */
package app.lesson.lifecycle

import app.lesson.lifecycle.LessonConductionManager.InvitationPayload
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.model.LessonTemplate

class LessonTemplateCallback<T>(
    val presenter: LessonConductionManager,
    val operation: InvitationPayload
) : Consumer<T> {
    override fun accept(value: T) {
        val lessonTemplate = value as LessonTemplate

        if (presenter.sessionDestroyedState.getCurrentValue()) {
            Tags.i(
                "Произошел разлогин при запросе LessonTemplate для обработки приглашения в урок",
                "LESSON_LIFECYCLE"
            )
        } else {
            Tags.d(
                "Загрузили шаблон урока: $lessonTemplate, этапы: ${lessonTemplate.lessonStages}",
                "LESSON_LIFECYCLE"
            )
            presenter.userProfile?.addLessonTemplate(lessonTemplate, true, true)
            presenter.loadConductionForInvitation(operation)
        }
    }
}
