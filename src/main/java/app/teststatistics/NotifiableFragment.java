/*
 * Base fragment that registers for the event types its subclass names and sends each event to
 * handleNotification. Registration happens in onAttach and is undone type by type in onDestroy, so
 * getNotificationTypes should return the same set both times. Events that arrive while isReady is
 * false are queued. They are replayed in arrival order on the next onResume, and each one goes
 * through the same readiness and availability checks again.
 */
package app.teststatistics;

import android.app.Activity;
import android.util.Pair;

import app.lesson.modal.EventDispatcher;
import app.lesson.modal.EventDispatcher.EventType;
import app.lesson.modal.EventDispatcher.JabberEventListener;
import app.session2.TextBookProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import ru.talrilix.school.library.model.EntityType;

public abstract class NotifiableFragment extends BaseVisibleFragment implements JabberEventListener {
    public static final TextBookProvider logger = TextBookProvider.getInstance();
    // Notifications received before the fragment is ready; replayed in onResume.
    public final List<Pair<EventType, Object[]>> pendingNotifications = new ArrayList();

    public abstract void handleNotification(EventType eventType, Object[] objArr);

    /**
     * Events with no mapped entity type are always handled. Mapped events are dropped, not queued,
     * when their entity type is unavailable.
     */
    public final void dispatchNotification(EventType eventType, Object... objArr) {
        if (isReady()) {
            EntityType fromEvent = EntityType.fromEvent(eventType);
            if (fromEvent == null) {
                handleNotification(eventType, objArr);
                return;
            }
            if (!fromEvent.isUnavailable()) {
                handleNotification(eventType, objArr);
            }
            return;
        }
        this.pendingNotifications.add(new Pair<>(eventType, objArr));
    }

    public abstract Set<EventType> getNotificationTypes();

    @Override
    public void onNotification(EventType eventType, Object... objArr) {
        dispatchNotification(eventType, objArr);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Set<EventType> notificationTypes = getNotificationTypes();
        if (notificationTypes != null) {
            EventDispatcher.addListener(this, new ArrayList(notificationTypes));
        }
    }

    @Override
    public void onDestroy() {
        Set<EventType> notificationTypes = getNotificationTypes();
        if (notificationTypes != null) {
            for (EventType eventType : notificationTypes) {
                EventDispatcher.removeListener(this, eventType);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is copied and cleared before the replay, so an event that is still not ready is
        // queued again into the cleared list rather than appended to the list being iterated.
        ArrayList arrayList = new ArrayList(this.pendingNotifications);
        this.pendingNotifications.clear();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Pair pair = (Pair) it.next();
            dispatchNotification((EventType) pair.first, (Object[]) pair.second);
        }
    }
}
