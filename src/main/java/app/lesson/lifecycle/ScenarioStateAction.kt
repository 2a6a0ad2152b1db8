/*
 * Action with no parameters that takes the callback's conduction out of its normal flow and asks
 * the UI to show the lesson components download dialog. In the RECONNECTING_AFTER_RELOGIN_TEACHER
 * scenario the conduction is kept and set to LoadingComponentsState; in any other scenario its
 * lifecycle ends with the reason SHOW_COMPONENTS_LOADING_DIALOG. It then dispatches
 * SHOW_LESSON_COMPONENTS_DIALOG with the template id, the components data, the preview flag and a
 * group id, and returns Unit.
 */
package app.lesson.lifecycle

import app.lesson.lifecycle.LoadComponentsCallback
import app.pupil.lesson.event.LifecycleFinishedState
import app.pupil.lesson.event.LifecycleFinishedState.LifecycleFinishReason
import app.pupil.lesson.event.LoadingComponentsState
import app.lesson.modal.EventDispatcher
import app.lesson.download.ShowLessonDownloadDialogExtra
import ru.talrilix.school.library.api.model.lesson.CalendarLesson
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction.Scenario
import ru.talrilix.school.library.model.loading_components_data.DefaultLoadingComponentsData

class ScenarioStateAction(
    private val subscriberState: LoadComponentsCallback,
    private val componentsData: DefaultLoadingComponentsData
) : Function0<kotlin.Any> {

    override fun invoke(): kotlin.Any {
        val conduction = subscriberState.conduction

        // Assigned only in the finishing branch; the reconnect branch passes its own text.
        val logMsg: String
        if (conduction.scenario == Scenario.RECONNECTING_AFTER_RELOGIN_TEACHER) {
            subscriberState.conduction.setState(
                LoadingComponentsState(),
                "Загружаем недостающие компоненты, сохраняя экземпляр ведения урока"
            )
        } else {
            logMsg = "Завершаем жизненный цикл урока " + subscriberState.conduction.lessonTemplateId
            subscriberState.conduction.setState(
                LifecycleFinishedState(LifecycleFinishReason.SHOW_COMPONENTS_LOADING_DIALOG),
                logMsg
            )
        }

        // For START_LESSON_BUTTON the group id comes from the conduction itself. Otherwise it
        // comes from the conduction's calendar lesson, so a conduction with no calendar lesson
        // sends -1.
        val groupId: Int
        if (subscriberState.conduction.scenario == Scenario.START_LESSON_BUTTON) {
            groupId = subscriberState.conduction.getGroupId()
        } else {
            val calendarLesson: CalendarLesson? = subscriberState.conduction.getCalendarLesson(false)
            groupId = if (calendarLesson == null) -1 else calendarLesson.groupId
        }

        // This runs after the state change in both branches, so the dialog is requested whether
        // the conduction was kept or finished.
        EventDispatcher.dispatch(
            EventDispatcher.EventType.SHOW_LESSON_COMPONENTS_DIALOG,
            ShowLessonDownloadDialogExtra(
                subscriberState.conduction.lessonTemplateId,
                componentsData,
                subscriberState.conduction.isPreview,
                groupId
            )
        )

        return kotlin.Unit
    }
}
