/*
 * Entering state that updates the lesson status while waiting for an invite.
 * LOADING_ENTITIES_AT_START or ENTERING_ROOM lead here only in the START_LESSON_BUTTON scenario. A
 * failed operation leads here only when that operation was UPDATING_LESSON_STATUS or
 * ENTERING_ROOM, so a failure of either can come back to this state.
 */
package app.pupil.lesson.event;

import app.auth.session.CommonUtilsKt;
import app.session.init.AppComponentHolder;

import ru.talrilix.school.R;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

public class UpdatingLessonStatusState extends LessonState {

    @Override
    public StatePhase getPhase() {
        return StatePhase.ENTERING_ROOM_OR_ACTIVITY;
    }

    @Override
    public LessonStage2 getStep() {
        return LessonStage2.UPDATING_LESSON_STATUS_WAITING_INVITE;
    }

    @Override
    public String getTitle() {
        return AppComponentHolder.application().getString(R.string.lesson_updating_lesson_status_waiting_invite);
    }

    @Override
    public boolean canTransitionFrom(LessonState otherState, LessonConduction conn) {
        switch (otherState.getStep()) {
            case LOADING_ENTITIES_AT_START:

            case ENTERING_ROOM:
            {
                // Both cases share this check; in any other scenario these previous steps are
                // refused.
                return conn.getScenario() == LessonConduction.Scenario.START_LESSON_BUTTON;
            }

            case FAILED_TO_PERFORM_OPERATION: {
                // The cast relies on FAILED_TO_PERFORM_OPERATION being reported only by
                // FailedToPerformOperationState; otherwise it throws ClassCastException.
                FailedToPerformOperationState operationState = (FailedToPerformOperationState) otherState;
                return CommonUtilsKt.isOneOf(
                        operationState.operation,
                        FailedToPerformOperationState.FailedOperation.UPDATING_LESSON_STATUS
                        ,
                        FailedToPerformOperationState.FailedOperation.ENTERING_ROOM
                );
            }

            default: {
                return false;
            }
        }
    }
}
