/*
 * Activity base that subscribes to its subclass's events in onCreate, unless a login redirect is
 * needed, and unsubscribes from each one in onDestroy. Events delivered while the inherited
 * resumed flag is false go into a synchronized queue. onPostResume replays them through
 * dispatchEvent and then clears the queue.
 */
package app.ui.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Pair;

import app.lesson.modal.EventDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import ru.talrilix.school.library.model.EntityType;

/**
 * Activity that handles subscribed events, keeping the ones received while it is not
 * resumed and handling them after it resumes.
 */
public abstract class EventAwareFragment extends PendingActionActivity
    implements EventDispatcher.JabberEventListener {

    // Events received while not resumed, handled in onPostResume
    public final List<Pair<EventDispatcher.EventType, Object[]>> pendingEvents = Collections.synchronizedList(new ArrayList<Pair<EventDispatcher.EventType, Object[]>>());


    public abstract void handleEvent(EventDispatcher.EventType eventType, Object[] args);


    public abstract Set<EventDispatcher.EventType> getSubscribedEvents();


    public final void dispatchEvent(EventDispatcher.EventType event, Object... args) {
        if (resumed) {
            // An unavailable entity type drops the event. A null type means the event has no
            // entity and it is always handled.
            final EntityType entityType = EntityType.fromEvent(event);
            if (entityType == null) {
                handleEvent(event, args);
            } else if (!entityType.isUnavailable()) {
                handleEvent(event, args);
            }
        } else {
            pendingEvents.add(new Pair<>(event, args));
        }
    }


    @SuppressLint("CommitPrefEdits")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A redirecting activity subscribes to nothing, but onDestroy still unregisters each
        // subscribed event.
        if (getNeedsLoginRedirect()) {
            return;
        }

        Set<EventDispatcher.EventType> events = getSubscribedEvents();
        if (events != null) {
            EventDispatcher.registerListeners(this, new ArrayList<>(events));
        }
    }


    @Override
    public void onDestroy() {
        final Set<EventDispatcher.EventType> events = getSubscribedEvents();

        if (events != null) {
            for(EventDispatcher.EventType event:events) {
                EventDispatcher.unregisterListener(this, event);
            }
        }

        super.onDestroy();
    }


    /**
     * Listens for all of the notifications, ensuring that they are dispatched at appropriate time
     */
    @Override
    public void onNotification(EventDispatcher.EventType event, Object... args) {
        dispatchEvent(event, args);
    }


    @Override
    public void onPostResume() {
        super.onPostResume();

        // Iterating a synchronized list requires holding its lock. Holding it also keeps
        // onNotification from adding to the list during the replay.
        synchronized (pendingEvents) {
            for(Pair<EventDispatcher.EventType, Object[]> pending:pendingEvents) {
                dispatchEvent(pending.first, pending.second);
            }
        }

        pendingEvents.clear();
    }

}
