/*
 * Entering state in which the lesson start is awaited. canTransitionFrom switches on the previous
 * step. WAITING_TEACHER_ONLINE leads here only while the teacher is not online, and three steps
 * lead here without conditions. A wreck leads here only when caused by LOST_JABBER_CONNECTION, and
 * every other step is refused.
 */
package app.pupil.lesson.event;

import java.util.Objects;

import app.session.init.AppComponentHolder;
import app.pupil.lesson.event.TryingToPreserveActivityState.ConnectionProblem;

import ru.talrilix.school.R;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

public class WaitingStartLessonState extends LessonState {

    @Override
    public StatePhase getPhase() {
        return StatePhase.ENTERING_ROOM_OR_ACTIVITY;
    }

    @Override
    public LessonStage2 getStep() {
        return LessonStage2.WAITING_START_LESSON;
    }

    @Override
    public String getTitle() {
        return AppComponentHolder.application().getString(R.string.lesson_waiting_start_lesson);
    }

    @Override
    public boolean canTransitionFrom(LessonState otherState, LessonConduction conn) {
        switch (otherState.getStep()) {
            case WAITING_TEACHER_ONLINE: {
                // True only while conn reports the teacher as not online.
                return !conn.isTeacherOnline();
            }

            case IN_ROOM_WHILE_ANOTHER_LESSON_IN_PROGRESS:
            case OPENING_ACTIVITY:
            case LISTENING_MESSAGES: {
                return true;
            }

            case WRECKLY_BROKEN: {
                // The cast relies on WRECKLY_BROKEN being reported only by a WrecklyBrokenState;
                // otherwise it throws ClassCastException.
                WrecklyBrokenState brokenState = (WrecklyBrokenState) otherState;
                ConnectionProblem reason = brokenState.reason;

                // After the lost connection is back, the pupil waits for the start again, as the
                // other states do after a reconnect.
                if (reason == ConnectionProblem.LOST_JABBER_CONNECTION) {
                    return true;
                }
                return false;
            }

        }
        return false;
    }
}
