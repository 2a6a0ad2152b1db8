/*
 * Preparing state that comes before opening the activity, and the state the live steps return to.
 * canTransitionFrom switches on the previous step. Opening, listening and preserving lead here
 * without conditions. A wreck leads here only when caused by LOST_JABBER_CONNECTION, and a
 * finished lifecycle only when its reason is ZERO_VALID_STAGES_LEFT.
 */
package app.pupil.lesson.event;

import app.auth.session.CommonUtilsKt;
import app.session.init.AppComponentHolder;
import app.pupil.lesson.event.LifecycleFinishedState.LifecycleFinishReason;
import app.pupil.lesson.event.TryingToPreserveActivityState.ConnectionProblem;

import ru.talrilix.school.R;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

public class PreparingToOpenActivityState extends LessonState {

    @Override
    public StatePhase getPhase() {
        return StatePhase.PREPARING_TO_ENTER;
    }

    @Override
    public LessonStage2 getStep() {
        return LessonStage2.PREPARING_TO_OPEN_ACTIVITY;
    }

    @Override
    public String getTitle() {
        return AppComponentHolder.application().getString(R.string.lesson_preparing_to_open_activity);
    }

    @Override
    public boolean canTransitionFrom(LessonState otherState, LessonConduction conn) {

        switch (otherState.getStep()) {

            case OPENING_ACTIVITY:
            case LISTENING_MESSAGES:
            case TRYING_TO_PRESERVE_ACTIVITY:

                return true;

            // Any other wreck reason, such as TEACHER_LEFT_THE_ROOM, is refused here.
            case WRECKLY_BROKEN: {
                WrecklyBrokenState brokenState = (WrecklyBrokenState) otherState;
                ConnectionProblem reason = brokenState.reason;

                return reason == ConnectionProblem.LOST_JABBER_CONNECTION;
            }
            case LIFECYCLE_FINISHED: {
                // The cast relies on LIFECYCLE_FINISHED coming only from a LifecycleFinishedState;
                // a different class reporting it throws ClassCastException.
                LifecycleFinishedState finishedState = (LifecycleFinishedState) otherState;
                LifecycleFinishReason reason = finishedState.reason;

                // With a single candidate this is plain equality with ZERO_VALID_STAGES_LEFT.
                return CommonUtilsKt.isOneOf(
                        reason,
                        LifecycleFinishReason.ZERO_VALID_STAGES_LEFT
                );
            }

            default: {
                return false;
            }
        }


    }
}
