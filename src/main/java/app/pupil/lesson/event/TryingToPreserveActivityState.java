/*
 * Active state that keeps a lesson going while a connection problem is handled, together with the
 * ConnectionProblem enum that describes each such problem. canTransitionFrom accepts four ordinary
 * steps outright. It accepts a wreck depending on the wreck's ConnectionProblem and the current
 * profile. Each ConnectionProblem constant supplies string resource ids, a notification text, a
 * timeout value and the dispatcher events to subscribe to. WrecklyBrokenState stores one as its
 * reason, and several states read that reason to decide transitions.
 */
package app.pupil.lesson.event;

import app.auth.session.CommonUtilsKt;
import app.session.init.AppComponentHolder;
import app.lesson.modal.EventDispatcher;
import app.session2.TextBookProvider;

import java.util.Set;

import ru.talrilix.school.R;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

public class TryingToPreserveActivityState extends LessonState {
    @Override
    public StatePhase getPhase() {
        return StatePhase.ACTIVE;
    }

    @Override
    public LessonStage2 getStep() {
        return LessonStage2.TRYING_TO_PRESERVE_ACTIVITY;
    }

    @Override
    public String getTitle() {
        return AppComponentHolder.application().getString(R.string.lesson_trying_to_preserve_activity);
    }

    @Override
    public boolean canTransitionFrom(LessonState otherState, LessonConduction conn) {
        // Steps not named in this switch fall through to the final false.
        switch (otherState.getStep()) {
            case CHECKING_LESSON_IS_IN_PROGRESS:

            case WAITING_TEACHER_ONLINE:

            case PREPARING_TO_OPEN_ACTIVITY:

            case LISTENING_MESSAGES:

                return true;

            case WRECKLY_BROKEN: {
                // The cast relies on every state reporting WRECKLY_BROKEN being a
                // WrecklyBrokenState.
                WrecklyBrokenState wrecklyBrokenState = (WrecklyBrokenState) otherState;

                // A null reason here would throw NullPointerException from the enum switch.
                switch (wrecklyBrokenState.reason) {
                    case LOST_JABBER_CONNECTION: {
                        return true;
                    }

                    case TEACHER_LEFT_THE_ROOM: {
                        // A TEACHER_LEFT_THE_ROOM wreck leads here only for a pupil profile; for
                        // any other profile this returns false.
                        return TextBookProvider.getCurrentProfile().isPupil();
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Each constant overrides every abstract method, so callers can read a problem's texts,
     * timeout and events without branching on which constant it is.
     */
    public enum ConnectionProblem {

        LOST_JABBER_CONNECTION {
            @Override
            public int getMessageId() {
                return R.string.no_server_connection_trying_to_reconnect;
            }

            @Override
            public int getMessageIdForSolvedProblem() {
                return R.string.managed_to_reconnect_to_server;
            }

            @Override
            public int getMessageIdForWreckFinish() {
                return R.string.failed_to_reconnect_to_server_had_to_quit;
            }

            @Override
            public String getUserFriendlyNotificationText() {
                return AppComponentHolder.application().getString(R.string.no_connection_with_server);
            }

            @Override
            public long getTimeout() {
                // A quarter of the 60,000 that TEACHER_LEFT_THE_ROOM returns.
                return 15_000;
            }

            @Override
            public Set<EventDispatcher.EventType> getSubscriptionEvents() {
                // A new one-element set is built on each call, holding only ENTERED_JABBER_ROOM.
                return CommonUtilsKt.toHashSet(
                        EventDispatcher.EventType.ENTERED_JABBER_ROOM
                );
            }
        },
        TEACHER_LEFT_THE_ROOM {
            @Override
            public int getMessageId() {
                return R.string.seamingly_no_ping_from_teacher;
            }

            @Override
            public int getMessageIdForSolvedProblem() {
                return R.string.managed_to_recover_connection_with_teacher;
            }

            @Override
            public int getMessageIdForWreckFinish() {
                return R.string.failed_to_recover_connection_with_teacher_had_to_quit;
            }

            @Override
            public String getUserFriendlyNotificationText() {
                return AppComponentHolder.application().getString(R.string.no_teacher_in_room);
            }

            @Override
            public long getTimeout() {
                return 60_000;
            }

            @Override
            public Set<EventDispatcher.EventType> getSubscriptionEvents() {
                // Null rather than an empty set, so callers must check for null before iterating.
                return null;
            }
        };






        public abstract int getMessageId ();

        public abstract int getMessageIdForSolvedProblem ();
        public abstract int getMessageIdForWreckFinish ();

        /**
         * Unlike the id getters, this resolves the text at once from the application resources.
         * WrecklyBrokenState inserts it into its title.
         */
        public abstract String getUserFriendlyNotificationText();

        /**
         * Each constant returns a fixed value: 15,000 for LOST_JABBER_CONNECTION and 60,000 for
         * TEACHER_LEFT_THE_ROOM.
         */
        public abstract long getTimeout();

        public abstract Set<EventDispatcher.EventType> getSubscriptionEvents();

    }
}
