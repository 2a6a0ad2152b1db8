/*
 * Receives the outcome of the component download and advances the LessonConduction. If nothing is
 * left to download, a preview prepares to open the activity, START_LESSON_BUTTON first checks
 * whether the lesson is already running, and every other scenario enters the room. When components
 * are missing, the result is handed to ScenarioStateAction through App.post together with this
 * callback. A failure is logged and then, also through App.post, turned into either a finished
 * lifecycle or a failed-operation state.
 */
package app.lesson.lifecycle

import app.session.init.AppComponentHolder
import app.core.App
import app.pupil.lesson.event.CheckingLessonInProgressState
import app.pupil.lesson.event.CheckingLessonInProgressState.InProgressCheckMode
import app.pupil.lesson.event.EnteringRoomState as EnteringRoom
import app.pupil.lesson.event.FailedToPerformOperationState
import app.pupil.lesson.event.LifecycleFinishedState
import app.pupil.lesson.event.PreparingToOpenActivityState
import ru.talrilix.school.library.api2.core.AsyncCallback
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction
import ru.talrilix.school.library.model.LessonTemplate
import ru.talrilix.school.library.model.TextbookComponent
import ru.talrilix.school.library.model.loading_components_data.DefaultLoadingComponentsData
import ru.talrilix.school.library.utils.exception.CannotLoadProperBaseVersionException

/**
 * Колбек загрузки компонентов.
 */
class LoadComponentsCallback(
    val conduction: LessonConduction,
    private val template: LessonTemplate
) : AsyncCallback<DefaultLoadingComponentsData> {
    override fun onSuccess(result: DefaultLoadingComponentsData) {
        if (result.isEmpty()) {
            // Не обнаружили нескачанных компонентов, продолжим подготовку с учетом специфики сценария.
            Tags.d("Незагруженных компонентов нет", "LESSON_LIFECYCLE")
            // isPreview is tested before the scenario, so a preview never reaches the
            // START_LESSON_BUTTON branch.
            if (conduction.isPreview) {
                conduction.setState(
                    PreparingToOpenActivityState(),
                    "Подготавливаем данные ко входу в превью урока."
                )
            } else if (conduction.scenario == LessonConduction.Scenario.START_LESSON_BUTTON) {
                // Проверяем, идет ли урок или его нужно начинать.
                conduction.setState(
                    CheckingLessonInProgressState(InProgressCheckMode.DEFAULT),
                    "Проверяем, идет ли уже урок (чтобы понять, будем присоединяться или начинать новый)."
                )
            } else {
                // остальные сценарии: сразу входим в комнату
                conduction.setState(
                    EnteringRoom.create(),
                    "Сценарий жизненного цикла: " + conduction.scenario +", входим в комнату."
                )
            }
        } else {
            Tags.d("Есть незагруженные компоненты, показываем диалог с загрузкой", "LESSON_LIFECYCLE")
            // ScenarioStateAction receives this callback, which gives it access to the conduction.
            // It is only built and invoked when the posted Runnable runs.
            App.post(Runnable { ScenarioStateAction(this, result).invoke() })
        }
    }

    override fun onFailure(caught: Throwable) {
        Tags.e("не удалось начать урок: $template", caught, "LESSON_LIFECYCLE")
        // The error is logged at once, but the state change happens only when this posted block
        // executes.
        App.post {
            val ex = caught
            // Only CannotLoadProperBaseVersionException ends the lifecycle, with
            // CANNOT_LOAD_BASES. Every other throwable becomes FailedToPerformOperationState for
            // CHECKING_LESSON_COMPONENTS_FOR_TEACHER, with null as its second argument.
            if (ex is CannotLoadProperBaseVersionException) {
                conduction.setState(
                    LifecycleFinishedState(LifecycleFinishedState.LifecycleFinishReason.CANNOT_LOAD_BASES),
                    StringBuilder("Загрузили базы ").append(TextbookComponent.getIdsString(null))
                        .append(", а они все равно старой версии.").toString()
                )
            } else {
                // Любая другая ошибка - нет возможности проверить компоненты.
                conduction.setState(
                    FailedToPerformOperationState(
                        FailedToPerformOperationState.FailedOperation.CHECKING_LESSON_COMPONENTS_FOR_TEACHER,
                        null
                    ),
                    "Не удалось проверить загруженность компонентов.",
                    5
                )
            }
        }
    }
}
