/*
 * A static publish–subscribe registry keyed by the EventType enum. A static block gives every type
 * its own empty listener set, so subscribe, unsubscribe and post can look the type up without a
 * null check. post checks the extras of three event types, calls a copy of that type's listeners
 * on the posting thread, and then feeds calendarLessonsSubject for calendar changes. post,
 * subscribe and unsubscribe for a single type synchronize on the class, so listeners run while the
 * class lock is held.
 */
package app.lesson.modal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.lesson.download.ShowLessonDownloadDialogExtra;

import ru.talrilix.school.library.ContentActivity;
import ru.talrilix.school.library.api2.util.Tags;

/**
 * The app's event bus under the name its callers use: listeners subscribe per EventType and
 * every post reaches the listeners of that type. register/addListener/registerListeners are
 * subscribe, unregister/removeListener/unregisterListener(s) are unsubscribe, dispatch and
 * postNotification are post.
 */
public class EventDispatcher {
    /**
     * The sets are HashSets: subscribing a listener twice stores it once, and delivery order among
     * listeners is not defined.
     */
    public static final Map<EventType, Set<JabberEventListener>> listeners = new HashMap<>();
    /**
     * Only post feeds this subject, and only for CALENDAR_LESSONS_CHANGED; until the first such
     * post it holds no value.
     */
    public static final io.reactivex.subjects.BehaviorSubject<Boolean> calendarLessonsSubject = io.reactivex.subjects.BehaviorSubject.create();

    public enum EventType {
        EDUCATION_LEVELS_LOADED,
        EDUCATION_LEVELS_RECEIVED,
        GRADES_CHANGED,
        OPENED_TEXTBOOK_COMPONENT_EDIT_ACTIVITY,
        BOOKMARKS_CHANGED,
        SEND_BOOKMARK_RESULT_RECEIVED,
        STATISTICS_CHANGED,
        LOGIN,
        LOGOUT,
        CALENDAR_LESSONS_CHANGED,
        WRECK_DISCONNECT_FROM_JABBER,
        GROUPS_CHANGED,
        CONNECTED_TO_JABBER,
        RECONNECTED_TO_JABBER,
        ENTERED_JABBER_ROOM,
        JABBER_USER_ENTERED_ROOM,
        JABBER_USER_ENTERED_ROOM_WITH_1_MORE_RESOURCE,
        JABBER_USER_LEFT_ROOM,
        JABBER_USER_LEFT_ROOM_WITH_1_MORE_RESOURCE,
        NETWORK_LOST,
        NETWORK_CONNECTED,

        SHOW_START_LESSON_ERROR_DIALOG,
        IN_LESSON_STATUS_CHANGED,
        WAITING_LESSONS_CHANGED,
        CALENDAR_LESSON_STATUS_CHANGED,

        LESSON_LOADING_COMPONENTS_DIALOG_FRAGMENT_DISMISSED,

        SHOW_LESSON_COMPONENTS_DIALOG,
        LESSON_CONDUCTION_CREATED,
        LESSON_CONDUCTION_LIFECYCLE_FINISHED,
        SHOW_DO_NOT_ENTER_LESSON_CAUSE_ANOTHER_LESSON_IS_WRECKLY_BROKEN,
        DATF_LOCATION_CHANGED,
        SHOW_LIFECYCLE_FINISHED_DIALOG,
        LESSON_CONDUCTION_SWITCH_PERFORMED,
        COMPONENT_LOADING_PAUSED_DUE_TO_NO_NETWORK,

        TESTING_SYSTEM_ANSWER_RECEIVED_FROM_PUPIL,

        TESTING_SYSTEM_SEND_TEST_ANSWER_RESULT_RECEIVED,
        TESTING_SYSTEM_SEND_STOP_TEST_RESULT_RECEIVED,
        TEST_SPEC_LOADED,

        HOMEWORK_ENTRY_CHANGED,
        HOMEWORK_ENTRY_REMOVE,

        SHOW_FAILED_TO_RESTORE_CONDUCTIONS_DIALOG,

        OPEN_PARAGRAPH,

        LESSON_CONDUCTION_COLLAPSE_PERFORMED,
        LESSON_CONDUCTION_RESUME_PERFORMED,
        ANDROID_APP_ON_PAUSE;

        /**
         * The cast is unchecked. A wrong T surfaces as a ClassCastException where the caller uses
         * the result, not here.
         */
        @SuppressWarnings("unchecked")
        public <T> T castExtra(Object[] extras) {
            return (T) extras;
        }
    }

    /**
     * extras is the array given to post, so it may be empty or null for the types post does not
     * check.
     */
    public interface JabberEventListener {
        void onNotification(EventType eventType, Object... extras);
    }

    static {
        // Iterating over EnumSet.allOf means a newly added constant gets its set with no other
        // change.
        for (EventType eventType : EnumSet.allOf(EventType.class)) {
            listeners.put(eventType, new HashSet<>());
        }
    }

    /**
     * For example, null, {} and {null} give false, while {5} gives true.
     */
    public static boolean hasFirstArg(Object... args) {
        return (args != null) && (args.length > 0) && (args[0] != null);
    }

    public static synchronized void post(final EventType eventType, final Object... data) {
        boolean isValidExtra = false;
        // A null type leaves isValidExtra false, so it is logged here and again below before
        // returning.
        if (eventType == null) {
            Tags.e("Event не должен быть null", "NOTIFICATION_MANAGER");
        } else {
            isValidExtra = true;
            // Only these three types check their extras; every other type is delivered with
            // whatever data it was given. For example, SHOW_START_LESSON_ERROR_DIALOG with 3
            // passes, while with "3" it is rejected.
            switch (eventType) {
                case OPEN_PARAGRAPH:
                    isValidExtra = hasFirstArg(data) && data[0] instanceof ContentActivity.ParagraphLink;
                    break;

                case SHOW_LESSON_COMPONENTS_DIALOG:
                    isValidExtra = hasFirstArg(data) && data[0] instanceof ShowLessonDownloadDialogExtra;
                    break;

                case SHOW_START_LESSON_ERROR_DIALOG:
                    isValidExtra = hasFirstArg(data) && data[0] instanceof Integer;
                    break;
            }
        }

        // A rejected post reaches no listener and does not touch the subject.
        if (!isValidExtra) {
            Tags.e("Неверные параметры для события " + eventType, "NOTIFICATION_MANAGER");
            return;
        }

        // A listener may subscribe or unsubscribe during delivery without a
        // ConcurrentModificationException, because the loop walks a copy. Such changes apply from
        // the next post. A slow listener holds the class lock and delays posts and subscriptions
        // on other threads.
        for (final JabberEventListener listener : new ArrayList<>(listeners.get(eventType))) {
            listener.onNotification(eventType, data);
        }

        if (eventType.equals(EventType.CALENDAR_LESSONS_CHANGED)) {
            calendarLessonsSubject.onNext(true);
        }
    }

    /**
     * A null eventType finds no set in the map and throws a NullPointerException.
     */
    public static synchronized void subscribe(JabberEventListener listener, EventType eventType) {
        listeners.get(eventType).add(listener);
    }

    public static synchronized void subscribe(JabberEventListener listener, Collection<EventType> eventTypes) {
        for (EventType eventType : eventTypes) subscribe(listener, eventType);
    }

    public static synchronized void unsubscribe(JabberEventListener listener, EventType eventType) {
        listeners.get(eventType).remove(listener);
    }

    /**
     * This method is not synchronized itself: each type is removed under its own lock, so another
     * thread can post between removals. A null set is ignored, whereas subscribe with a null
     * collection throws.
     */
    public static void unsubscribe(JabberEventListener listener, Set<EventType> eventTypes) {
        if (eventTypes != null) {
            for (EventType event : eventTypes)
                unsubscribe(listener, event);
        }
    }

    public static void dispatch(EventType eventType, Object... data) {
        post(eventType, data);
    }

    public static void postNotification(EventType eventType, Object... data) {
        post(eventType, data);
    }

    public static void register(JabberEventListener listener, EventType eventType) {
        subscribe(listener, eventType);
    }

    public static void register(JabberEventListener listener, Collection<EventType> eventTypes) {
        subscribe(listener, eventTypes);
    }

    public static void addListener(JabberEventListener listener, EventType eventType) {
        subscribe(listener, eventType);
    }

    public static void addListener(JabberEventListener listener, Collection<EventType> eventTypes) {
        subscribe(listener, eventTypes);
    }

    public static void registerListeners(JabberEventListener listener, Collection<EventType> eventTypes) {
        subscribe(listener, eventTypes);
    }

    public static void unregister(JabberEventListener listener, EventType eventType) {
        unsubscribe(listener, eventType);
    }

    public static void unregister(JabberEventListener listener, Set<EventType> eventTypes) {
        unsubscribe(listener, eventTypes);
    }

    public static void removeListener(JabberEventListener listener, EventType eventType) {
        unsubscribe(listener, eventType);
    }

    public static void unregisterListener(JabberEventListener listener, EventType eventType) {
        unsubscribe(listener, eventType);
    }

    public static void unregisterListeners(JabberEventListener listener, Set<EventType> eventTypes) {
        unsubscribe(listener, eventTypes);
    }

    /** Emits true after each CALENDAR_LESSONS_CHANGED post, once every listener has run. */
    public static io.reactivex.Observable<Boolean> getCalendarLessonChanged() {
        // The subject is returned itself, so a late subscriber at once receives the last true if
        // any change was posted.
        return calendarLessonsSubject;
    }
}
