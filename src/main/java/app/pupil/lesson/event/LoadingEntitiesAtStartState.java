/*
 * Preparing-to-enter state that loads entities at lesson start and carries the invitation payload
 * it was created with. The payload is set once through the Jackson creator and exposed as a public
 * final field. canTransitionFrom ignores both the payload and the conduction, and accepts exactly
 * five previous steps.
 */
package app.pupil.lesson.event;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.auth.session.CommonUtilsKt;
import app.session.init.AppComponentHolder;
import app.lesson.lifecycle.LessonConductionManager;

import ru.talrilix.school.R;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

public class LoadingEntitiesAtStartState extends LessonState {

    /**
     * Invitation data for this load. Nothing here checks it, so it holds whatever the "info"
     * property gave, including null.
     */
    public final LessonConductionManager.InvitationPayload info;

    @JsonCreator
    public LoadingEntitiesAtStartState(@JsonProperty("info") LessonConductionManager.InvitationPayload info) {
        this.info = info;
    }

    @Override
    public StatePhase getPhase() {
        return StatePhase.PREPARING_TO_ENTER;
    }

    @Override
    public LessonStage2 getStep() {
        return LessonStage2.LOADING_ENTITIES_AT_START;
    }

    @Override
    public String getTitle() {
        return AppComponentHolder.application().getString(R.string.lesson_loading_entities_at_start);
    }

    @Override
    public boolean canTransitionFrom(LessonState otherState, LessonConduction conn) {
        // Membership test by step alone. For example, a FAILED_TO_PERFORM_OPERATION state is
        // accepted whatever operation failed, so any such failure can lead back to this load.
        return CommonUtilsKt.isOneOf(
                otherState.getStep(),

                LessonStage2.LOADING_LESSON_STAGES,

                LessonStage2.WAITING_ENTITIES_INITIALIZED,

                LessonStage2.CHECKING_LESSON_IS_IN_PROGRESS,

                LessonStage2.FAILED_TO_PERFORM_OPERATION,

                LessonStage2.ENTERING_ROOM
        );
    }
}
