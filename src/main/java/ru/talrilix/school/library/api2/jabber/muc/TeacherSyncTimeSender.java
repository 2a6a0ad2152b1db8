/*
 * Runs a task on a Handler that reposts itself every 25000 ms during a teacher lesson.
 * startSendingPings clears any pending run, subscribes to NETWORK_LOST and runs once straight
 * away. Each run checks the main session, logs that no ping was sent and schedules the next run.
 * NETWORK_LOST cancels the pending run without unsubscribing; stopSendingPings both unsubscribes
 * and cancels.
 */
package ru.talrilix.school.library.api2.jabber.muc;

import android.os.Handler;

import app.lesson.modal.EventDispatcher;
import app.session3.SessionManager;

import java.util.Objects;
import java.util.Set;

import kotlin.collections.SetsKt;

import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.model.TeacherLessonModel;

public class TeacherSyncTimeSender implements Runnable, EventDispatcher.JabberEventListener {

    private static final long PING_TIMEOUT = 25 * 1000L;

    /**
     * The same single-element set is passed to both register and unregister, so the two calls
     * match.
     */
    private static final Set<EventDispatcher.EventType> events = SetsKt.setOf(
            new EventDispatcher.EventType[]{EventDispatcher.EventType.NETWORK_LOST});

    /**
     * Bound to the Looper of the thread that constructs the sender; scheduled runs execute there.
     */
    private final Handler handler = new Handler();
    private final TeacherLessonModel model;
    private final MUCCommandHandler mucCommandHandler;

    private boolean skippedDueToTimeNotSynchronized;

    public TeacherSyncTimeSender(TeacherLessonModel model, MUCCommandHandler mucCommandHandler) {
        this.model = model;
        this.mucCommandHandler = mucCommandHandler;
    }

    @Override
    public void onNotification(EventDispatcher.EventType eventType, Object... parameters) {
        if (eventType == EventDispatcher.EventType.NETWORK_LOST) {
            // Only the pending run is dropped. The listener stays registered, and only another
            // startSendingPings restarts the cycle.
            handler.removeCallbacks(this);
        }
    }

    @Override
    public void run() {
        // With no main session this throws before the next post is scheduled, which ends the
        // cycle.
        Objects.requireNonNull(SessionManager.getMainSession());
        Tags.e("Не отправляем пинг, jabber не подключен (попробуем отправить через " + PING_TIMEOUT + "мс)", "MUC_PINGS");
        //Планируем следующую отправку
        handler.postDelayed(this, PING_TIMEOUT);
    }

    public void startSendingPings() {
        Tags.d("Начинаем посылать пинги, hash " + hashCode(), "MUC_PINGS");
        // Clearing first stops a repeated start from leaving two chains of posts running.
        handler.removeCallbacks(this);
        EventDispatcher.register(this, events);
        // The first run happens synchronously on the caller's thread; later runs happen on the
        // handler's thread.
        run();
    }

    public void stopSendingPings() {
        Tags.d("Заканчиваем посылать пинги, hash " + hashCode(), "MUC_PINGS");
        EventDispatcher.unregister(this, events);
        handler.removeCallbacks(this);
    }
}
