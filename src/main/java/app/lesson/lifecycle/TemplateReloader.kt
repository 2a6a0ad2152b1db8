/*
 * Receives a reloaded lesson template and copies its stages into the conduction's template, or
 * registers it when none exists. It then chooses the next state by scenario. In invite scenarios,
 * empty stages end the lifecycle; otherwise the conduction either checks whether the lesson is in
 * progress or waits for entities. In the start-button scenario, empty stages also end the
 * lifecycle, a preview goes to teacher component checking, and a missing calendar lesson is
 * created first. The relogin reconnect scenarios are only reported as unsupported.
 */
package app.lesson.lifecycle

import f.a.a.a.n2.logging.CrashReporter
import app.pupil.lesson.event.CheckingLessonInProgressState
import app.pupil.lesson.event.CheckingComponentsForTeacherState
import app.pupil.lesson.event.CreatingCalendarLessonState
import app.pupil.lesson.event.LifecycleFinishedState
import app.pupil.lesson.event.LoadingLessonStagesState
import app.pupil.lesson.event.WaitingEntitiesInitializedState
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction
import ru.talrilix.school.library.model.LessonStages
import ru.talrilix.school.library.model.LessonTemplate

internal class TemplateReloader(private val handler: LessonConductionManager.LessonStateHandler, private val conduction: LessonConduction, private val state: LoadingLessonStagesState) : Consumer<Any> {
    override fun accept(t: Any) {
        // The value must be a LessonTemplate; the cast throws otherwise.
        val template = t as LessonTemplate
        var loadedOrNot = conduction.getLessonTemplate(true)
        if (loadedOrNot == null) {
            // With no user profile, the template is not stored, but it is still used below as the
            // target for the stages.
            handler.owner.userProfile?.addLessonTemplate(template, true, true)
            loadedOrNot = template
        }
        // Only the stages are copied; the existing template's other fields stay as they were.
        loadedOrNot.lessonStages = template.lessonStages
        Tags.d("Перезагрузили шаблон, положили оттуда этапы в старый шаблон.", "LESSON_LIFECYCLE")
        val stages: LessonStages?
        when (conduction.scenario) {
            LessonConduction.Scenario.RECEIVED_INVITE_TEACHER, LessonConduction.Scenario.RECEIVED_INVITE_PUPIL -> {
                // Stages are read back through the conduction, and both null stages and a null or
                // empty stage list end the lifecycle.
                stages = conduction.getLessonTemplate(false)?.lessonStages
                if (stages == null || stages.stages.isNullOrEmpty()) {
                    conduction.setState(
                        LifecycleFinishedState(
                            LifecycleFinishedState.LifecycleFinishReason.EMPTY_LESSON_STAGES
                        ), "Этапы пустые, либо их нет, завершаем ведение урока, lessonStages = $stages"
                    )
                } else {
                    // The checker for this checkpoint decides between moving on now and waiting at
                    // the same checkpoint.
                    if (WaitingEntitiesInitializedState.EntitiesCheckPoint.BEFORE_CHECKING_LESSON_IN_PROGRESS.getCorrespondingChecker().isAllAvailable()) {
                        // все сущности и так есть, можем переходить к проверке состояния урока
                        conduction.setState(
                            CheckingLessonInProgressState(CheckingLessonInProgressState.InProgressCheckMode.DEFAULT),
                            "Загрузили этапы урока, сущности доступны, проверяем загруженность компонентов урока для учителя."
                        )
                    } else {
                        conduction.setState(
                            WaitingEntitiesInitializedState(WaitingEntitiesInitializedState.EntitiesCheckPoint.BEFORE_CHECKING_LESSON_IN_PROGRESS),
                            "Загрузили этапы урока, сущности пока не доступны, ждем."
                        )
                    }
                }
            }
            LessonConduction.Scenario.START_LESSON_BUTTON -> {
                stages = conduction.getLessonTemplate(false)?.lessonStages
                if (stages == null || stages.stages.isNullOrEmpty()) {
                    // Same empty-stages check as the invite branch, but setState also gets a third
                    // argument here.
                    conduction.setState(
                        LifecycleFinishedState(
                            LifecycleFinishedState.LifecycleFinishReason.EMPTY_LESSON_STAGES
                        ), "Этапы пустые, либо их нет, завершаем ведение урока, lessonStages = $stages", 5
                    )
                } else {
                    // A preview skips the calendar lesson lookup entirely.
                    if (conduction.isPreview) {
                        conduction.setState(
                            CheckingComponentsForTeacherState(),
                            "Проверяем наличие компонентов урока перед открытием предпросмотра"
                        )
                    } else {
                        // Null if no calendar lesson matches the template id and group id, or if
                        // there is no user profile; both lead to creating one.
                        val lesson =
                            handler.owner.userProfile?.getCalendarLessonByLessonTemplateIdAndGroupId(conduction.lessonTemplateId, conduction.getGroupId())
                        if (lesson == null) {
                            // The group id comes from the LoadingLessonStagesState this reloader
                            // was built with.
                            conduction.setState(
                                CreatingCalendarLessonState(state.groupId), "Загрузили этапы урока, создаем календарный урок."
                            )
                        } else {
                            conduction.setState(
                                CheckingComponentsForTeacherState(), "Проверяем загруженность компонентов урока для учителя."
                            )
                        }
                    }
                }
            }
            // Both relogin scenarios are only reported, and the conduction's state is left
            // unchanged.
            LessonConduction.Scenario.RECONNECTING_AFTER_RELOGIN_TEACHER -> CrashReporter.reportMessage(
                "Unsupported scenario: " + conduction.scenario, "LESSON_LIFECYCLE"
            )
            LessonConduction.Scenario.RECONNECTING_AFTER_RELOGIN_PUPIL -> CrashReporter.reportMessage(
                "Unsupported scenario: " + conduction.scenario, "LESSON_LIFECYCLE"
            )
        }
    }

}
