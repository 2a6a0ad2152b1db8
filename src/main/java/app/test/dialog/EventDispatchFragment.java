/*
 * Dialog fragment base that subscribes to the events its subclass names and passes them to
 * handleEvent only while resumed. Events that arrive at other times are queued in pendingEvents
 * and replayed in arrival order on resume. Subscription happens in onAttach and is undone in
 * onDestroy. resumed turns false when instance state is saved.
 */
package app.test.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import app.lesson.listener.DeferredStageListener;
import app.session2.TextBookProvider;
import app.ui.base2.ComponentDialogFragment;
import app.lesson.modal.EventDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import ru.talrilix.school.library.model.EntityType;

public abstract class EventDispatchFragment extends ComponentDialogFragment
    implements EventDispatcher.JabberEventListener, DeferredStageListener.ReadyCheck {

    /**
     * Each entry keeps the event together with the argument array it arrived with.
     */
    public final List<Pair<EventDispatcher.EventType, Object[]>> pendingEvents = new ArrayList<>();

    /**
     * Read by isReady, by dispatchEvent and by subclasses.
     */
    public boolean resumed = false;


    static {
        // Ensure initialization
        TextBookProvider.getInstance();
    }


    public abstract void handleEvent(EventDispatcher.EventType eventType, Object[] args);


    public abstract Set<EventDispatcher.EventType> getSubscribedEvents();


    @Override
    public boolean isReady() {
        return resumed;
    }


    public final void dispatchEvent(EventDispatcher.EventType event, Object... args) {
        if (resumed) {
            // Events mapped to an unavailable entity type are dropped, not queued. Events with no
            // entity type are always handled.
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

    /**
     * Listens for all of the notifications, ensuring that they are dispatched at appropriate time
     */
    @Override
    public final void onNotification(EventDispatcher.EventType event, Object... args) {
        dispatchEvent(event, args);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        final Set<EventDispatcher.EventType> events = getSubscribedEvents();
        if (events != null) {
            // The listener is registered with a list copy of the set.
            EventDispatcher.registerListeners(this, new ArrayList<>(events));
        }
    }


    @Override
    public void onDestroy() {
        final Set<EventDispatcher.EventType> events = getSubscribedEvents();
        if (events != null) {
            EventDispatcher.unregisterListeners(this, events);
        }
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();

        resumed = true;

        // resumed is set first, so replayed events are handled rather than queued again. The
        // availability check uses the entity state at resume time.
        for (Pair<EventDispatcher.EventType, Object[]> pending : pendingEvents) {
            dispatchEvent(pending.first, pending.second);
        }
        pendingEvents.clear();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After state is saved, events are queued again until the next resume.
        resumed = false;
    }
}
