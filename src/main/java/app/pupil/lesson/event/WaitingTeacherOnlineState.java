/*
 * Entering state in which the teacher's presence is awaited. Three steps lead here without
 * conditions, and OPENING_ACTIVITY leads here only while the teacher is online. A wreck leads here
 * unless it is a TEACHER_LEFT_THE_ROOM wreck while conn reports the teacher online.
 */
package app.pupil.lesson.event;

import app.session.init.AppComponentHolder;
import app.pupil.lesson.event.TryingToPreserveActivityState.ConnectionProblem;

import ru.talrilix.school.R;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

public class WaitingTeacherOnlineState extends LessonState {
    @Override
    public StatePhase getPhase() {
        return StatePhase.ENTERING_ROOM_OR_ACTIVITY;
    }

    @Override
    public LessonStage2 getStep() {
        return LessonStage2.WAITING_TEACHER_ONLINE;
    }

    @Override
    public String getTitle() {
        return AppComponentHolder.application().getString(R.string.lesson_waiting_teacher_online);
    }

    @Override
    public boolean canTransitionFrom(LessonState otherState, LessonConduction conn) {
        switch (otherState.getStep()) {
            case WAITING_START_LESSON:
            case IN_ROOM_WHILE_ANOTHER_LESSON_IN_PROGRESS:
            case TRYING_TO_PRESERVE_ACTIVITY:
            {
                return true;
            }

            case OPENING_ACTIVITY: {
                // True only when conn reports the teacher online.
                return conn.isTeacherOnline();
            }
            case WRECKLY_BROKEN: {
                // The cast relies on WRECKLY_BROKEN being reported only by a WrecklyBrokenState. A
                // null reason would make the switch below throw NullPointerException.
                WrecklyBrokenState brokenState = (WrecklyBrokenState) otherState;
                ConnectionProblem reason = brokenState.reason;
                // Only TEACHER_LEFT_THE_ROOM has a condition; LOST_JABBER_CONNECTION leaves the
                // switch and returns true.
                switch (reason) {
                    case TEACHER_LEFT_THE_ROOM: {
                        return !conn.isTeacherOnline();
                    }
                }
                return true;
            }
            default: {
                return false;
            }
        }
    }
}
