/*
 * Forwards a fixed set of network, Jabber connection and lesson events from the EventDispatcher
 * into an RxJava BehaviorSubject, which replays the latest event to each new subscriber.
 */
package app.factory

import app.lesson.modal.EventDispatcher as EventBus
import app.util.CollectionsHelper

class NetworkEventListener : EventBus.JabberEventListener {
    val events: io.reactivex.subjects.BehaviorSubject<EventBus.EventType> = io.reactivex.subjects.BehaviorSubject.create()

    private val trackedEvents = CollectionsHelper.asSet(
        EventBus.EventType.NETWORK_CONNECTED,
        EventBus.EventType.NETWORK_LOST,
        EventBus.EventType.CONNECTED_TO_JABBER,
        EventBus.EventType.RECONNECTED_TO_JABBER,
        EventBus.EventType.WRECK_DISCONNECT_FROM_JABBER,
        EventBus.EventType.IN_LESSON_STATUS_CHANGED,
        EventBus.EventType.WAITING_LESSONS_CHANGED,
        EventBus.EventType.LESSON_CONDUCTION_CREATED,
        EventBus.EventType.LESSON_CONDUCTION_LIFECYCLE_FINISHED
    )

    /**
     * Only the event type is forwarded; any extra arguments are dropped.
     */
    override fun onNotification(event: EventBus.EventType, vararg extra: Any?) {
        events.onNext(event)
    }

    /**
     * Kotlin runs initializers and init blocks in source order, so this block must stay below the
     * property declarations for events and trackedEvents to be set before registration.
     */
    init {
        EventBus.subscribe(this, trackedEvents)
    }
}
