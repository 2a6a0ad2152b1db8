/*
 * Consumes a freshly loaded CalendarLesson and moves the LessonConduction on to its next state.
 * Nothing changes if the conduction has performed logout or the owner's sessionDestroyedState is
 * true. Otherwise it fills in a missing subject on the lesson saved in the user profile and copies
 * the loaded status onto the original calendarLesson. If the conduction left
 * CHECKING_LESSON_IS_IN_PROGRESS during the load, it can only end the lifecycle. If it is still
 * checking, the next state is chosen from the user role, the scenario, the reconnect flags and the
 * current check mode: enter the room, check components, wait for entities, update the status, or
 * finish.
 */
package app.lesson.lifecycle

import app.auth.session.isPupil
import app.lesson.lifecycle.LessonConductionManager.LessonStateHandler
import base.app.util.common.CommonUtils
import app.pupil.lesson.event.CheckingComponentsForTeacherState
import app.pupil.lesson.event.CheckingLessonInProgressState
import app.pupil.lesson.event.EnteringRoomState as EnteringRoom
import app.pupil.lesson.event.LessonStage2 as LessonConductionStatus
import app.pupil.lesson.event.LifecycleFinishedState
import app.pupil.lesson.event.UpdatingLessonStatusState
import app.pupil.lesson.event.WaitingEntitiesInitializedState
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api.model.lesson.CalendarLesson
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction

/**
 * Колбек загрузки информации об уроке для коннекта к нему.
 */
class LessonStatusHandler<T>(
    /**
     * Контекстный обработчик.
     */
    private val handler: LessonStateHandler,
    /**
     * Экземпляр [LessonConduction] запуска урока.
     */
    private val conduction: LessonConduction,
    /**
     * Исходный экземпляр [CalendarLesson] для которого были изначально запрошены данные.
     */
    private val calendarLesson: CalendarLesson
) : Consumer<T> {
    override fun accept(o: T) {
        // The consumed value must be a CalendarLesson, or this cast throws a ClassCastException.
        val lesson = o as CalendarLesson
        if (!(conduction.isLogoutPerformed || handler.owner.sessionDestroyedState.getCurrentValue())) {
            // Пользователь не вылогинился, обрабатываем загруженный урок.

            // Дополняем сохраненный урок предметом, если он еще не был известен.
            val userProfile = handler.owner.userProfile
            val calendarLessonSaved =
                userProfile?.getCalendarLessonByCalendarLessonId(calendarLesson.id)
            // The subject is only filled in, never replaced. A saved subjectId of 0 with a loaded
            // 17 becomes 17, while a saved 5 stays 5 whatever is loaded. A null profile or a
            // lesson missing from the profile skips this step.
            if (calendarLessonSaved != null && calendarLessonSaved.subjectId == 0 && 0 != lesson.subjectId) {
                calendarLessonSaved.subjectId = lesson.subjectId
            }
            // The status is written onto the calendarLesson instance given to the constructor, so
            // holders of that instance see the rechecked status.
            calendarLesson.setNewStatus(lesson.status)
            val recheckedLessonStatus = lesson.status
            val lessonIsInProgress = (recheckedLessonStatus == CalendarLesson.Status.IN_PROGRESS)

            // Раскладываем результат обработки загруженных данных по статусу текущего состояния в сценарии.
            if (conduction.status != LessonConductionStatus.CHECKING_LESSON_IS_IN_PROGRESS) {
                // The state changed while loading. A running lesson is only logged here. A lesson
                // no longer in progress still ends the lifecycle with LESSON_NOT_IN_PROGRESS.
                if (lessonIsInProgress) {
                    Tags.i(
                        "Не обрабатываем окончание загрузки календарного урока, т.к. пока мы " +
                            "загружали (календарный урок), произошла смена состояния.",
                        "LESSON_LIFECYCLE"
                    )
                } else {
                    conduction.setStateInMainThread(
                        LifecycleFinishedState(LifecycleFinishedState.LifecycleFinishReason.LESSON_NOT_IN_PROGRESS),
                        "Урок завершился, когда мы начали это проверять, а в процессе перешли в TRYING_TO_PRESERVE_ACTIVITY"
                    )
                }
            } else {
                // The flag is the negation of lessonIsInProgress: true when the lesson was found
                // not running, false when it is running.
                conduction.setInitiatedLessonStart(!lessonIsInProgress)
                if (lessonIsInProgress) {
                    Tags.d("Урок еще идет.", "LESSON_LIFECYCLE")
                    // Branch order matters. A pupil always enters the room before any scenario or
                    // reconnect flag is looked at, so the branches below only apply to users who
                    // are not pupils.
                    if (handler.owner.userSessionData.isPupil()) {
                        // режим ученика: сразу входим в комнату
                        conduction.setState(
                            EnteringRoom.create(), "Входим в комнату."
                        )
                    } else if (conduction.scenario == LessonConduction.Scenario.START_LESSON_BUTTON) {
                        // With START_LESSON_BUTTON and the lesson already running, the conduction
                        // joins the lesson instead of starting a new one.
                        conduction.setState(
                            EnteringRoom.create(),
                            "Урок уже идет, присоединяемся, а не стартуем новый."
                        )
                    } else if (conduction.isReconnectingOrWaitingReconnect() && !conduction.isReconnectingAfterRelogin) {
                        // A reconnect that did not follow a relogin skips the component check. A
                        // reconnect after relogin falls through to the mode-based branch below.
                        conduction.setState(
                            EnteringRoom.create(),
                            "Реконнектимся к уроку под учителем без перелогина, входим в комнату без проверки компонентов."
                        )
                    } else {
                        // In the remaining cases the check mode carried by the current state
                        // decides the next step. Any state that is not a
                        // CheckingLessonInProgressState ends the lifecycle with
                        // ERROR_IN_APP_LOGIC, even though the status reported
                        // CHECKING_LESSON_IS_IN_PROGRESS.
                        val currentStateRecheck = conduction.state
                        if (currentStateRecheck is CheckingLessonInProgressState) {
                            // AFTER_DOWNLOADING_COMPONENTS means the components were already
                            // fetched before this check, so the room is entered directly. Every
                            // other mode goes through the component check first.
                            if (currentStateRecheck.mode === CheckingLessonInProgressState.InProgressCheckMode.AFTER_DOWNLOADING_COMPONENTS) {
                                conduction.setState(
                                    EnteringRoom.create(),
                                    "При реконнекте к уроку скачали недостающие компоненты, после проверили, " +
                                        "что урок идет, входим в комнату."
                                )
                            } else {
                                val checkPoint = WaitingEntitiesInitializedState.EntitiesCheckPoint.TEACHER_BEFORE_CHECKING_COMPONENTS
                                val checker = checkPoint.correspondingChecker
                                // If every entity for the TEACHER_BEFORE_CHECKING_COMPONENTS
                                // checkpoint is available, components are checked now. Otherwise
                                // the conduction waits in WaitingEntitiesInitializedState for that
                                // same checkpoint, and the reason text names the pending types.
                                if (checker.isAllAvailable) {
                                    conduction.setState(
                                        CheckingComponentsForTeacherState(),
                                        "Реконнектимся к уроку под учителем, перед входом в комнату проверим" +
                                            " наличие компонентов."
                                    )
                                } else {
                                    conduction.setState(
                                        WaitingEntitiesInitializedState(checkPoint),
                                        "Реконнектимся к уроку под учителем после перелогина, " +
                                            "надо проверить наличие компонентов, но сущности пока не загружены, " +
                                            "ждем инициализации сущностей: " + checker.collectPendingTypes()
                                    )
                                }
                            }
                        } else {
                            conduction.setStateInMainThread(
                                LifecycleFinishedState(LifecycleFinishedState.LifecycleFinishReason.ERROR_IN_APP_LOGIC),
                                "Состояние урока должно быть CheckingLessonIsInProgress.",
                                6
                            )
                        }
                    }
                } else {
                    // The lesson is not running. Only START_LESSON_BUTTON moves on, to
                    // UpdatingLessonStatusState. Every other scenario finishes with
                    // LESSON_NOT_IN_PROGRESS.
                    if (conduction.scenario == LessonConduction.Scenario.START_LESSON_BUTTON) {
                        conduction.setState(
                            UpdatingLessonStatusState(),
                            "Получили статус урока не IN_PROGRESS, апдейтим на IN_PROGRESS и ждем инвайта."
                        )
                    } else {
                        conduction.setStateInMainThread(
                            LifecycleFinishedState(LifecycleFinishedState.LifecycleFinishReason.LESSON_NOT_IN_PROGRESS),
                            "Урок уже закончился, прекращаем вход."
                        )
                    }
                }
            }
        } else {
            // After a logout the result is only logged, and the conduction's state is left
            // untouched.
            Tags.i(
                "Не обрабатываем окончание загрузки календарного урока, т.к. пользователь вылогинился.",
                "LESSON_LIFECYCLE"
            )
        }
    }
}
