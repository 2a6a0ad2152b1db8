/*
 * Base for loaders that fetch a list of entities for one session id and retry on failure. A
 * subclass's load starts the request. On error, onLoadError either waits for a reconnect event,
 * retries after a delay while reloadsLeft lasts, or posts a ReloadTask that reports the failure.
 * isSessionValid is checked before each retry, reload and delivery, so work for a session the user
 * has left is dropped, and on several of those paths the loader unregisters from the dispatcher.
 * Results reach the listener through deliverResult or CallbacksNotifier.
 */
package app.loader.base;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import app.session.init.AppComponentHolder;
import app.lesson.modal.EventDispatcher;
import app.loader.factory.ProfileSync;
import app.session2.TextBookProvider;
import app.session2.UserSession;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.model.EntityType;

public abstract class BaseLoader<APP, API> implements EventDispatcher.JabberEventListener {

    /**
     * One cached pool shared by every loader instance; threads are created on demand and reused,
     * so parallel loads don't queue behind each other.
     */
    public static final Executor executor = Executors.newCachedThreadPool();
    /**
     * Zero means not yet recorded; the first CompleteTask to run stores its thread's id here, and
     * later runs leave it alone.
     */
    public static long ownerThreadId;
    /**
     * Set when an error arrives while offline; onNotification clears it and reloads. It is
     * volatile because the error callback and the connect notification can arrive on different
     * threads.
     */
    public volatile boolean failedNoNetwork;
    /**
     * Receives the received, updated and failed callbacks, called from whichever thread runs each
     * task.
     */
    public ProfileSync.Callbacks listener;
    public final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppComponentHolder.application());
    public String sessionId;
    /**
     * Source of the UserSession whose ids isSessionValid compares with sessionId.
     */
    public final TextBookProvider session = TextBookProvider.getInstance();
    /**
     * Aliases the static pool; ListEntityLoader runs CompleteTask on it.
     */
    public final Executor callbackExecutor = BaseLoader.executor;
    /**
     * Retry budget shared by all failures of this loader: starting at 3, errors one to three each
     * schedule a retry and drop it to 2, 1, 0, and the fourth error reports the failure.
     */
    public int reloadsLeft = 3;

    static {
        new AtomicInteger();
        ownerThreadId = 0L;
    }

    public BaseLoader(ProfileSync.Callbacks listener, String sessionId) {
        super();
        this.listener = listener;
        this.sessionId = sessionId;
        // Registered for NETWORK_CONNECTED so a load that failed offline can be resumed;
        // unregistered once retries run out or the session no longer matches.
        EventDispatcher.register(this, EventDispatcher.EventType.NETWORK_CONNECTED);
    }

    /**
     * Handles items passed on by CompleteTask after its session check, on the callback executor's
     * thread.
     */
    public abstract void deliverResult(List<API> items);

    /** Requests the entities from the web; the answer comes back to this loader's callbacks. */
    public abstract void load();

    /**
     * Checks run in a fixed order: a session mismatch stops everything first, then an offline
     * failure is parked without spending a retry, and only then is the retry budget consulted.
     */
    public void onLoadError() {
        if (!this.isSessionValid()) {
            this.logSessionMismatch("handleError");
            EventDispatcher.unregister(this, EventDispatcher.EventType.NETWORK_CONNECTED);
            return;
        }

        kotlin.jvm.functions.Function0<? extends Application> appComponentHolder = AppComponentHolder.INSTANCE.getAppProvider();
        AppComponentHolder appEventBus = AppComponentHolder.appEventBus;

        // Offline errors leave reloadsLeft untouched, so a flaky network can't use up the retries;
        // the reload waits for the connect notification instead.
        if (!appEventBus.hasNetwork()) {
            StringBuilder sb = new StringBuilder("Ошибка при загрузке сущности ").append(EntityType.CALENDAR_LESSONS);
            sb.append(", сеть недоступна, не уменьшаем reloadsLeft.");
            Tags.w(sb.toString(), new Throwable(), "ENTITY_TYPE");
            failedNoNetwork = true;
            return;
        }

        if (this.reloadsLeft > 0) {
            StringBuilder logMessage = new StringBuilder()
                    .append(EntityType.CALENDAR_LESSONS)
                    .append(" loading error, retry (left ")
                    .append(this.reloadsLeft)
                    .append(")");

            Log.w("ENTITY_TYPE", logMessage.toString());
            // Decremented before scheduling, so the count logged above is the number left before
            // this retry.
            this.reloadsLeft--;
            // Loads again 1500 ms later on the Timer thread if the session still matches; a new
            // Timer thread is made per retry.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override // java.util.TimerTask
                public void run() {
                    // Cancelling the one-shot timer lets its background thread end once the task
                    // has run.
                    timer.cancel();
                    if (BaseLoader.this.isSessionValid()) {
                        BaseLoader.this.load();
                    }
                }
            }, 1500L);
            return;
        }

        StringBuilder logMessage = new StringBuilder()
                .append(EntityType.CALENDAR_LESSONS)
                .append(" loading failed");

        Log.e("ENTITY_TYPE", logMessage.toString());
        // After the last retry, the connect listener is dropped and a single ReloadTask reports
        // the failure on the main thread (the network is up here; offline failures returned above).
        EventDispatcher.unregister(this, EventDispatcher.EventType.NETWORK_CONNECTED);
        appEventBus.post(new ReloadTask(this));
    }

    /**
     * True only when a UserSession exists, both of its ids are non-null, and this loader's
     * sessionId equals either one. Example: current "A", requested "B", loader "B" gives true;
     * with no holder, currentSessionId stays null and the result is false.
     */
    public boolean isSessionValid() {
        UserSession userSession;
        UserSession session;
        String requestedSessionId;
        String currentSessionId;
        requestedSessionId = null;
        userSession = this.session.getHolder();
        currentSessionId = userSession != null ? userSession.currentSessionId : requestedSessionId;
        session = this.session.getHolder();
        if (session != null) {
            requestedSessionId = session.requestedSessionId;
        }
        return currentSessionId != null && requestedSessionId != null && (currentSessionId.equals(this.sessionId) || requestedSessionId.equals(this.sessionId));
    }

    /**
     * Logs the current session id next to this loader's, with the caller's label, attaching a new
     * exception so the log carries a stack trace.
     */
    public void logSessionMismatch(String caller) {
        StringBuilder sb = new StringBuilder().append(EntityType.CALENDAR_LESSONS)
                .append(", приостанавливаем загрузку сущности в приложении, session ids do not match, currentSessionId = ");
        UserSession sess = this.session.getHolder();
        String message = sb.append(sess != null ? sess.currentSessionId : null).append(", forSessionId = ")
                .append(this.sessionId).append(", ").append(caller).toString();
        Tags.e(message, new RuntimeException(), "MY_TEXTBOOKS", "ENTITY_TYPE");
    }

    @Override
    public void onNotification(EventDispatcher.EventType eventType, Object... args) {
        // Reacts only to the EventType constant at ordinal 20, so reordering that enum changes
        // which event triggers a reload.
        if (eventType.ordinal() == 20) {
            if (this.failedNoNetwork) {
                Tags.d(EntityType.CALENDAR_LESSONS + ", networkConnected. FailedDueToNoNetwork, reloading.", "ENTITY_TYPE");
                // The flag is cleared before the session check, so an offline failure for a stale
                // session is forgotten rather than retried later.
                this.failedNoNetwork = false;
                if (this.isSessionValid()) {
                    this.load();
                }
            } else {

                Tags.d(EntityType.CALENDAR_LESSONS + ", networkConnected. There was no fail due to no network, do nothing.", "ENTITY_TYPE");
            }
        }
    }

    // Вложенный класс для уведомления колбэков
    public class CallbacksNotifier implements Runnable {
        /**
         * Items in the APP type, passed to the listener unchanged.
         */
        public final List<APP> items;
        public final boolean success;

        public CallbacksNotifier(List<APP> items, boolean success) {
            this.items = items;
            this.success = success;
        }

        @Override
        public void run() {
            BaseLoader<APP, API> loader = BaseLoader.this;
            // On a mismatch the items are dropped and the loader also stops listening for
            // reconnects.
            if (loader.isSessionValid()) {
                // CalendarLessonSync posts its server result with false, so false hands the items
                // over as received from the server and true as updated from the cache.
                if (success) {
                    loader.listener.onItemsUpdated(items, EntityType.CALENDAR_LESSONS);
                } else {
                    loader.listener.onItemsReceived(items, EntityType.CALENDAR_LESSONS);
                }
            } else {
                loader.logSessionMismatch("notifycallbacks");
                EventDispatcher.unregister(loader, EventDispatcher.EventType.NETWORK_CONNECTED);
            }
        }
    }

}
