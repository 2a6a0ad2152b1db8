/*
 * Broken state entered when a ConnectionProblem could not be handled, holding that problem as its
 * reason. The reason shapes every method: the title embeds the problem's notification text,
 * toString shows it, and canTransitionFrom picks allowed previous steps by reason first and step
 * second. For a pupil profile a wreck may follow a wreck with the other reason, in either
 * direction.
 */
package app.pupil.lesson.event;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.session.init.AppComponentHolder;
import app.pupil.lesson.event.TryingToPreserveActivityState.ConnectionProblem;
import app.session2.TextBookProvider;

import ru.talrilix.school.R;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

public class WrecklyBrokenState extends LessonState {

    /**
     * Must be non-null: getTitle calls a method on it and canTransitionFrom switches on it, so a
     * null reason throws NullPointerException.
     */
    public final ConnectionProblem reason;

    @JsonCreator
    public WrecklyBrokenState(@JsonProperty("reason") ConnectionProblem reason) {
        this.reason = reason;
    }

    @Override
    public StatePhase getPhase() {
        return StatePhase.WRECKLY_BROKEN;
    }

    @Override
    public LessonStage2 getStep() {
        return LessonStage2.WRECKLY_BROKEN;
    }

    @Override
    public String getTitle() {
        // The reason's resolved notification text is passed as the format argument of the title
        // string.
        return AppComponentHolder.application().getString(R.string.lesson_wreckly_broken, reason.getUserFriendlyNotificationText());
    }

    @Override
    public String toString() {
        return new StringBuilder("WrecklyBroken{")
                .append("reason=")

                .append(reason)

                .append('}')
                .toString();
    }

    @Override
    public boolean canTransitionFrom(LessonState otherState, LessonConduction conn) {
        switch (reason) {
            // With LOST_JABBER_CONNECTION, this wreck may follow only
            // CHECKING_LESSON_IS_IN_PROGRESS or, for a pupil, a TEACHER_LEFT_THE_ROOM wreck.
            case LOST_JABBER_CONNECTION: {
                switch (otherState.getStep()) {
                    case CHECKING_LESSON_IS_IN_PROGRESS: {
                        return true;
                    }
                    case WRECKLY_BROKEN: {
                        // For a non-pupil profile a wreck never follows another wreck under this
                        // reason.
                        if (!TextBookProvider.getCurrentProfile().isPupil()) {
                            return false;
                        }

                        WrecklyBrokenState otherStateTyped = (WrecklyBrokenState) otherState;

                        return otherStateTyped.reason == ConnectionProblem.TEACHER_LEFT_THE_ROOM;
                    }
                }
                return false;
            }
            // With TEACHER_LEFT_THE_ROOM, this wreck may follow waiting for the start, another
            // lesson in progress, opening the activity, or, for a pupil, a LOST_JABBER_CONNECTION
            // wreck.
            case TEACHER_LEFT_THE_ROOM: {
                switch (otherState.getStep()) {
                    case WAITING_START_LESSON: {
                        return true;
                    }

                    case IN_ROOM_WHILE_ANOTHER_LESSON_IN_PROGRESS: {
                        // Inside this branch reason is already TEACHER_LEFT_THE_ROOM, so this
                        // returns true.
                        return reason == ConnectionProblem.TEACHER_LEFT_THE_ROOM;
                    }

                    case OPENING_ACTIVITY: {
                        return true;
                    }

                    case WRECKLY_BROKEN: {
                        return TextBookProvider.getCurrentProfile().isPupil()
                                && ((WrecklyBrokenState) otherState).reason == ConnectionProblem.LOST_JABBER_CONNECTION;
                    }

                }
                return false;
            }
            // Not taken for either of the two constants shown, since both are handled above.
            default: {
                return false;
            }
        }
    }
}
