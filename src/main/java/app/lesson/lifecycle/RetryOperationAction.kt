/*
 * Runs after the pause between retries of a failed lifecycle operation and decides whether to
 * retry it. A retry happens only when the conduction is still in the very same failed state object
 * and that operation can technically be retried right now; otherwise the action only logs. A retry
 * maps the failed operation to the lifecycle state that restarts that step and sets it on the
 * conduction, together with a comment describing the retry.
 */
package app.lesson.lifecycle

import app.pupil.lesson.event.CheckingComponentsForTeacherState
import app.pupil.lesson.event.CheckingLessonInProgressState
import app.pupil.lesson.event.EnteringRoomState as EnteringRoom
import app.pupil.lesson.event.FailedToPerformOperationState
import app.pupil.lesson.event.LessonState
import app.pupil.lesson.event.LifecycleFinishedState
import app.pupil.lesson.event.LoadingEntitiesAtStartState
import app.pupil.lesson.event.UpdatingLessonStatusState
import f.a.a.a.n2.logging.CrashReporter
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction

class RetryOperationAction(
    val conduction: LessonConduction,
    val failedState: FailedToPerformOperationState
) : Function0<Unit> {
    override fun invoke() {
        val state = conduction.state
        // This is an identity comparison: any new state object, even an equal one, means the
        // lifecycle has moved on and this scheduled retry is stale.
        if (state !== failedState) {
            Tags.i(
                "Во время паузы между попытками совершить операцию " +
                        "(${failedState.which}) " +
                        "состояние проведения урока поменялось, не выполняем операцию еще раз.",
                "LESSON_LIFECYCLE"
            )
        } else {
            // No state change is made in this branch, so the conduction stays in the failed state.
            if (!failedState.which.isTechnicallyPossibleToRetry) {
                Tags.w(
                    "Пока ожидали повторного выполнения операции, пропала техническая возможность " +
                            "ее повторить. Дождемся появления технической возможности и повторим операцию.",
                    "LESSON_LIFECYCLE"
                )
            } else {
                var comment = StringBuilder("Остались попытки повторить операцию, еще раз попробуем ")
                // The next state is chosen by the position of the failed operation in its enum
                val newState: LessonState = when (failedState.which?.ordinal) {
                    0 -> {
                        comment.append("проверить, есть ли незагруженные компоненты.")
                        CheckingComponentsForTeacherState()
                    }
                    // Ordinals 1 and 2 share the same recovery, which checks again in default mode
                    // whether the lesson is still in progress.
                    1, 2 -> {
                        comment.append("проверить, идет ли еще урок.")
                        CheckingLessonInProgressState(CheckingLessonInProgressState.InProgressCheckMode.DEFAULT)
                    }
                    3 -> {
                        comment.append("войти в комнату.")
                        EnteringRoom.create()
                    }
                    4 -> {
                        comment.append("проапдейтить статус урока на сервере.")
                        UpdatingLessonStatusState()
                    }
                    5 -> {
                        comment.append("загрузить необходимые для входа в урок сущности.")
                        // The failed state's info is passed on to the new loading state.
                        LoadingEntitiesAtStartState(failedState.info)
                    }
                    else -> {
                        // Any other ordinal is reported as unsupported and ends the lifecycle with
                        // an app-logic error reason; the comment builder is replaced here, not
                        // appended to.
                        CrashReporter.reportMessage(
                            failedState.which.toString() + " is not supported here",
                            "LESSON_LIFECYCLE"
                        )
                        comment = StringBuilder("Ошибка в логике приложения.")
                        LifecycleFinishedState(LifecycleFinishedState.LifecycleFinishReason.ERROR_IN_APP_LOGIC)
                    }
                }
                conduction.setState(newState, comment.toString())
            }
        }
    }
}
