/*
 * State that waits until lesson entities are initialized, at one of three check points given by
 * where. The check point sets the phase and the set of allowed previous states. Through
 * EntitiesCheckPoint it also supplies the availability checker for that point, and
 * LoadingLessonStagesState reads the BEFORE_CHECKING_LESSON_IN_PROGRESS checker to choose its own
 * previous step. A finished lifecycle with reason ENTITIES_UNAVAILABLE may lead here at any check
 * point; every other rule is chosen by where.
 */
package app.pupil.lesson.event;

import app.lesson.modal.availability.EntityChecker;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.auth.session.CommonUtilsKt;
import app.session.init.AppComponentHolder;
import app.pupil.lesson.event.LifecycleFinishedState.LifecycleFinishReason;
import app.textbook.availability.AvailabilityNode;
import app.session2.TextBookProvider;

import java.util.Collections;
import java.util.List;

import ru.talrilix.school.R;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;
import ru.talrilix.school.library.model.EntityType;

public class WaitingEntitiesInitializedState extends LessonState {


    /**
     * Set once from the "where" JSON property. It must be non-null for canTransitionFrom, whose
     * enum switch throws NullPointerException on null unless the ENTITIES_UNAVAILABLE rule has
     * already returned.
     */
    public final EntitiesCheckPoint where;

    @JsonCreator
    public WaitingEntitiesInitializedState(
            @JsonProperty(value = "where") EntitiesCheckPoint where
    ) {
        this.where = where;
    }

    @Override
    public StatePhase getPhase() {
        // Only ENTERED_ROOM counts as entering; the other two check points, and a null where,
        // report PREPARING_TO_ENTER.
        return where == EntitiesCheckPoint.ENTERED_ROOM?
                StatePhase.ENTERING_ROOM_OR_ACTIVITY
                :
                StatePhase.PREPARING_TO_ENTER;
    }

    @Override
    public LessonStage2 getStep() {
        return LessonStage2.WAITING_ENTITIES_INITIALIZED;
    }

    @Override
    public String getTitle() {
        return AppComponentHolder.application().getString(R.string.lesson_waiting_entities_initialized);
    }

    @Override
    public boolean canTransitionFrom(LessonState otherState, LessonConduction conn) {
        // Tested before the switch, so an ENTITIES_UNAVAILABLE finish is accepted at every check
        // point. A finish with any other reason falls through to the rules below.
        if (otherState instanceof LifecycleFinishedState) {
            LifecycleFinishedState lifecycleFinishedState = (LifecycleFinishedState) otherState;

            if (lifecycleFinishedState.reason == LifecycleFinishReason.ENTITIES_UNAVAILABLE) {
                return true;
            }
        }

        switch (where) {
            case ENTERED_ROOM: {
                // In the START_LESSON_BUTTON scenario every previous state is refused here, except
                // the ENTITIES_UNAVAILABLE finish accepted above.
                if (conn.getScenario() == LessonConduction.Scenario.START_LESSON_BUTTON) {
                    return false;
                }

                switch (otherState.getStep()) {
                    case WAITING_START_LESSON:
                        // Only the two pupil scenarios listed qualify; the teacher scenarios get
                        // false.
                        return CommonUtilsKt.isOneOf(
                                conn.getScenario(),
                                LessonConduction.Scenario.RECEIVED_INVITE_PUPIL,
                                LessonConduction.Scenario.RECONNECTING_AFTER_RELOGIN_PUPIL
                        );

                    case WAITING_TEACHER_ONLINE:
                        // True only for a pupil profile while conn reports the teacher as not
                        // online.
                        return TextBookProvider.getCurrentProfile().isPupil() && !conn.isTeacherOnline();

                    case IN_ROOM_WHILE_ANOTHER_LESSON_IN_PROGRESS:
                        return true;

                    case PREPARING_TO_OPEN_ACTIVITY:
                    case OPENING_ACTIVITY:
                        // Four scenarios are accepted: both invite scenarios and both relogin
                        // reconnect scenarios. Any other scenario gets false.
                        return CommonUtilsKt.isOneOf(
                                conn.getScenario(),
                                LessonConduction.Scenario.RECEIVED_INVITE_TEACHER,
                                LessonConduction.Scenario.RECONNECTING_AFTER_RELOGIN_TEACHER,
                                LessonConduction.Scenario.RECEIVED_INVITE_PUPIL,
                                LessonConduction.Scenario.RECONNECTING_AFTER_RELOGIN_PUPIL
                        );

                    case LIFECYCLE_FINISHED:
                        // The cast relies on LIFECYCLE_FINISHED coming from a
                        // LifecycleFinishedState. Only the
                        // FAILED_TO_FIND_CALENDAR_LESSON_BY_LESSON_ID reason leads into the
                        // ENTERED_ROOM wait.
                        return ((LifecycleFinishedState) otherState).reason
                                == LifecycleFinishReason.FAILED_TO_FIND_CALENDAR_LESSON_BY_LESSON_ID;

                    default:
                        return false;
                }
            }

            case BEFORE_CHECKING_LESSON_IN_PROGRESS: {
                // Matched by class rather than step; the teacher check point below works the same
                // way.
                return otherState instanceof CheckingLessonInProgressState;
            }

            case TEACHER_BEFORE_CHECKING_COMPONENTS: {
                return otherState instanceof CheckingComponentsForTeacherState;
            }

            default: {
                return false;
            }
        }
    }

    @Override
    public String toString() {

        // Produces text such as WaitingEntitiesInitialized{where=ENTERED_ROOM}, using the
        // constant's name.
        return new StringBuilder("WaitingEntitiesInitialized{").
                append("where=").append(where).
                append('}').
                toString();
    }
    /**
     * Each constant supplies the AvailabilityNode that judges entities at its point. ENTERED_ROOM
     * returns the shared EntityChecker.lessonEntitiesChecker, while the other two build a new node
     * on every call.
     */
    public enum EntitiesCheckPoint {
        ENTERED_ROOM {
            @Override
            public AvailabilityNode getCorrespondingChecker() {
                return EntityChecker.lessonEntitiesChecker;
            }
        },
        TEACHER_BEFORE_CHECKING_COMPONENTS {
            @Override
            public AvailabilityNode getCorrespondingChecker() {
                // Anonymous NullAvailability whose only override reports CALENDAR_LESSONS as the
                // primary entity type. BEFORE_CHECKING_LESSON_IN_PROGRESS builds an identical one.
                return new AvailabilityNode.NullAvailability() {
                    @Override
                    public List<EntityType> loadPrimaryTypes() {
                        return Collections.singletonList(EntityType.CALENDAR_LESSONS);
                    }
                };
            }
        },

        BEFORE_CHECKING_LESSON_IN_PROGRESS {
            @Override
            public AvailabilityNode getCorrespondingChecker() {
                return new AvailabilityNode.NullAvailability() {
                    @Override
                    public List<EntityType> loadPrimaryTypes() {
                        return Collections.singletonList(EntityType.CALENDAR_LESSONS);
                    }
                };
            }
        }

        ;
        /**
         * Implemented by every constant, so callers can ask any check point for its checker.
         */
        public abstract AvailabilityNode getCorrespondingChecker();

    }
}
