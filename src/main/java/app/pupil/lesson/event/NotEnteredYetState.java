/*
 * Entry-point state that marks a lesson as not yet entered, reached back from various loading and
 * checking steps. canTransitionFrom branches on the scenario's position. Position 0 has its own
 * rule when the lesson is started in place of a broken one, and positions 1 and 2 share a step
 * list. Positions 3 and 4 test the previous step first, then the scenario constant or the check
 * point that state carries. Any other position gets false.
 */
package app.pupil.lesson.event;

import app.auth.session.CommonUtilsKt;
import app.session.init.AppComponentHolder;

import ru.talrilix.school.R;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

public class NotEnteredYetState extends LessonState {

    @Override
    public StatePhase getPhase() {
        return StatePhase.ENTRY_POINT;
    }

    @Override
    public LessonStage2 getStep() {
        return LessonStage2.NOT_ENTERED_YET;
    }

    @Override
    public String getTitle() {
        return AppComponentHolder.application().getString(R.string.lesson_not_entered_yet);
    }

    @Override
    public boolean canTransitionFrom(LessonState otherState, LessonConduction conn) {
        final LessonConduction.Scenario scenario = conn.getScenario();

        // cases are positions in the LessonConduction.Scenario declaration order
        switch (scenario.ordinal()) {
            case 0: {
                // When this flag is set, the only allowed previous state is a
                // PreparingToOpenActivityState, and the step list below is never consulted.
                if (conn.isStartedInsteadOfWrecklyBrokenLesson()) {
                    return otherState instanceof PreparingToOpenActivityState;
                }
                return CommonUtilsKt.isOneOf(
                        otherState.getStep(),

                        LessonStage2.CREATING_CALENDAR_LESSON,

                        LessonStage2.CHECKING_LESSON_COMPONENTS_FOR_TEACHER,

                        LessonStage2.LOADING_LESSON_STAGES
                );
            }

            case 1:
            case 2: {
                // The same four steps apply to both positions, with no further condition.
                return CommonUtilsKt.isOneOf(
                        otherState.getStep(),
                        LessonStage2.LOADING_LESSON_STAGES,
                        LessonStage2.CHECKING_LESSON_IS_IN_PROGRESS,
                        LessonStage2.WAITING_ENTITIES_INITIALIZED,
                        LessonStage2.LOADING_ENTITIES_AT_START
                );
            }

            case 3:
            case 4: {
                final LessonStage2 otherStep = otherState.getStep();
                // For positions 3 and 4 the previous step is tested first and the scenario second.
                // For example, with a LOADING_LESSON_STAGES state the answer is true only for
                // RECONNECTING_AFTER_RELOGIN_TEACHER.
                switch (otherStep) {
                    case LOADING_LESSON_STAGES: {
                        return CommonUtilsKt.isOneOf(
                                scenario,
                                LessonConduction.Scenario.RECONNECTING_AFTER_RELOGIN_TEACHER
                        );
                    }

                    case CHECKING_LESSON_IS_IN_PROGRESS:
                    {
                        // True when the scenario is either of the two RECONNECTING_AFTER_RELOGIN
                        // constants, pupil or teacher.
                        return CommonUtilsKt.isOneOf(
                                scenario,
                                LessonConduction.Scenario.RECONNECTING_AFTER_RELOGIN_PUPIL,
                                LessonConduction.Scenario.RECONNECTING_AFTER_RELOGIN_TEACHER
                        );
                    }

                    case WAITING_ENTITIES_INITIALIZED:

                    {
                        // The cast relies on every state with this step being a
                        // WaitingEntitiesInitializedState; another class reporting it would throw
                        // ClassCastException.
                        final WaitingEntitiesInitializedState otherStateTyped =
                                (WaitingEntitiesInitializedState) otherState;

                        // Only the two check points listed here qualify; a wait at ENTERED_ROOM
                        // does not lead back to this state.
                        return CommonUtilsKt.isOneOf(
                                otherStateTyped.where,
                                WaitingEntitiesInitializedState.EntitiesCheckPoint.TEACHER_BEFORE_CHECKING_COMPONENTS

                                ,

                                WaitingEntitiesInitializedState.EntitiesCheckPoint.BEFORE_CHECKING_LESSON_IN_PROGRESS
                        );
                    }
                    default: {
                        return false;
                    }
                }
            }
        }
        return false;
    }
}
