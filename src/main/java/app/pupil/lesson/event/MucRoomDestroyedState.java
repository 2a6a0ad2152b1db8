/*
 * Finishing state entered once the chat room is gone. canTransitionFrom accepts only a
 * LifecycleFinishedState whose reason is either MUC_ROOM_DESTROYED or PERFORM_FINISH_LESSON.
 * Phase, step and title are fixed.
 */
package app.pupil.lesson.event;

import app.auth.session.CommonUtilsKt;
import app.session.init.AppComponentHolder;
import app.pupil.lesson.event.LifecycleFinishedState.LifecycleFinishReason;

import ru.talrilix.school.R;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

public class MucRoomDestroyedState extends LessonState {

    @Override
    public StatePhase getPhase() {
        return StatePhase.FINISHING;
    }

    @Override
    public LessonStage2 getStep() {
        return LessonStage2.MUC_ROOM_DESTROYED;
    }

    @Override
    public String getTitle() {
        return AppComponentHolder.application().getString(R.string.lesson_muc_room_destroyed);
    }

    @Override
    public boolean canTransitionFrom(LessonState otherState, LessonConduction conn) {
        // The instanceof test runs first, so the cast in the second operand only ever sees a
        // LifecycleFinishedState. Any other previous state short-circuits to false.
        return otherState instanceof LifecycleFinishedState &&
                CommonUtilsKt.isOneOf(
                ((LifecycleFinishedState) otherState).reason,
                LifecycleFinishReason.MUC_ROOM_DESTROYED
                ,
                LifecycleFinishReason.PERFORM_FINISH_LESSON

        );
    }
}
