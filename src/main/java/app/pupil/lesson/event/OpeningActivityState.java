/*
 * Active state in which the lesson activity is opened, optionally with a set of used materials. It
 * may follow any step listed in activeStages. It may also follow a wreck caused by
 * LOST_JABBER_CONNECTION, while a wreck with any other reason is refused. The conduction is not
 * consulted.
 */
package app.pupil.lesson.event;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.auth.session.CommonUtilsKt;
import app.session.init.AppComponentHolder;
import app.pupil.lesson.event.TryingToPreserveActivityState.ConnectionProblem;

import java.util.Set;

import ru.talrilix.school.R;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;
import ru.talrilix.school.library.model.lesson_new_format.used_materials.UsedMaterial;

public class OpeningActivityState extends LessonState {

    /**
     * The preparing step, after which the activity is opened, and the live steps from which it
     * may be opened again.
     */
    public static final Set<LessonStage2> activeStages = CommonUtilsKt.toHashSet(
            LessonStage2.PREPARING_TO_OPEN_ACTIVITY,
            LessonStage2.LISTENING_MESSAGES,

            LessonStage2.TRYING_TO_PRESERVE_ACTIVITY
    );

    /**
     * Null when the state is built by the no-argument constructor, otherwise whatever the
     * "baseIds" JSON property gave, so readers must allow for null.
     */
    public final Set<UsedMaterial> baseIds;

    public OpeningActivityState() {
        baseIds = null;
    }

    @JsonCreator
    public OpeningActivityState(@JsonProperty("baseIds") Set<UsedMaterial> baseIds) {
        this.baseIds = baseIds;
    }

    @Override
    public StatePhase getPhase() {
        return StatePhase.ACTIVE;
    }

    @Override
    public LessonStage2 getStep() {
        return LessonStage2.OPENING_ACTIVITY;
    }

    @Override
    public String getTitle() {
        return AppComponentHolder.application().getString(R.string.lesson_opening_activity);
    }

    @Override
    public boolean canTransitionFrom(LessonState otherState, LessonConduction conn) {
        // The wreck case is tested before the set lookup. WRECKLY_BROKEN is not in activeStages,
        // so without this branch no wreck could lead here.
        if ((otherState.getStep()) == (LessonStage2.WRECKLY_BROKEN)) {
            // The cast relies on every state reporting WRECKLY_BROKEN being a WrecklyBrokenState;
            // otherwise it throws ClassCastException.
            WrecklyBrokenState brokenState = (WrecklyBrokenState) otherState;
            ConnectionProblem reason = brokenState.reason;

            return reason == ConnectionProblem.LOST_JABBER_CONNECTION;
        } else {
            return activeStages.contains(otherState.getStep());
        }
    }
}
