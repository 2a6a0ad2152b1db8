/*
 * Preparing-to-enter state that loads lesson stages for a group id. The allowed previous step
 * depends on the conduction. Its scenario position picks a branch, and preview mode narrows the
 * first branch. For positions 1 and 3, the entity checker of the
 * BEFORE_CHECKING_LESSON_IN_PROGRESS check point decides which of two steps must come before.
 */
package app.pupil.lesson.event;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.auth.session.CommonUtilsKt;
import app.session.init.AppComponentHolder;

import ru.talrilix.school.R;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

public class LoadingLessonStagesState extends LessonState {

    /**
     * Zero when the state is built through the no-argument constructor, otherwise the "groupId"
     * value given to the JSON creator.
     */
    public final int groupId;


    public LoadingLessonStagesState() {
        groupId = 0;
    }

    @JsonCreator
    public LoadingLessonStagesState(@JsonProperty("groupId") int groupId) {
        this.groupId = groupId;
    }

    @Override
    public StatePhase getPhase() {
        return StatePhase.PREPARING_TO_ENTER;
    }

    @Override
    public LessonStage2 getStep() {
        return LessonStage2.LOADING_LESSON_STAGES;
    }

    @Override
    public String getTitle() {
        return AppComponentHolder.application().getString(R.string.lesson_loading_lesson_stages);
    }

    @Override
    public boolean canTransitionFrom(LessonState otherState, LessonConduction conn) {
        // cases are positions in the LessonConduction.Scenario declaration order
        switch (conn.getScenario().ordinal()) {
            case 0: {
                // Outside preview, two steps may lead here; in preview only
                // CHECKING_LESSON_COMPONENTS_FOR_TEACHER may.
                if (!conn.isPreview()) {
                    return CommonUtilsKt.isOneOf(
                            otherState.getStep(),
                            LessonStage2.CREATING_CALENDAR_LESSON,
                            LessonStage2.CHECKING_LESSON_COMPONENTS_FOR_TEACHER
                    );
                } else {
                    return otherState.getStep() == LessonStage2.CHECKING_LESSON_COMPONENTS_FOR_TEACHER;
                }
            }
            case 1:
            case 3: {
                // The checker is built and asked on every call. If it reports all entities
                // available, the lesson-in-progress check must come before; otherwise the wait for
                // entities must.
                LessonStage2 whereMustTransitionFrom = WaitingEntitiesInitializedState.EntitiesCheckPoint
                        .BEFORE_CHECKING_LESSON_IN_PROGRESS

                        .getCorrespondingChecker().isAllAvailable()?

                LessonStage2.CHECKING_LESSON_IS_IN_PROGRESS
                        :LessonStage2.WAITING_ENTITIES_INITIALIZED;
                return otherState.getStep() == whereMustTransitionFrom;
            }
        }
        // Reached for every other scenario position, such as 2 or 4, so no previous state is
        // accepted there.
        return false;
    }
}
