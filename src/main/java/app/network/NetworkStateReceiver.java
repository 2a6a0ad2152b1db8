/*
 * Reacts to connectivity broadcasts. On loss, it records the first loss time per profile when the
 * user is logged in and the main session is unpaired, then tells RequestQueue and dispatches
 * NETWORK_LOST. On connect, while logged in and with a realtime client present, it races ten
 * staggered server pings and runs NetworkRestoredAction on the main thread when the first one
 * succeeds. The disposable field carries that pending race between broadcasts, and each new
 * broadcast cancels the old race before doing anything else.
 */
package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;

import api.client.SchoolApi;

import app.di.context.UserPreferences;
import app.lesson.modal.EventDispatcher;
import app.scheduler.SchedulerProvider;
import app.session2.TextBookProvider;
import app.session3.Session;
import app.session3.SessionManager;
import base.app.util.common.CommonUtils;

import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import ru.talrilix.school.library.api2.jabber.JClient;
import ru.talrilix.school.library.api2.queue.RequestQueue;
import ru.talrilix.school.library.api2.util.Tags;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;


public class NetworkStateReceiver extends BroadcastReceiver {

    public static final int UNSET;
    public UserPreferences storage;
    public SchoolApi client;
    /**
     * Holds the pending ping race from the latest connect broadcast; it is null when no race is
     * pending.
     */
    public Disposable disposable = null;
    public SchedulerProvider schedulers;

    static {
        UNSET = 0;
    }

    public NetworkStateReceiver(UserPreferences storage, SchoolApi client, SchedulerProvider schedulers){
        this.storage = storage;
        this.client = client;
        this.schedulers = schedulers;
    }

    @Override public void onReceive(Context context, Intent intent) {
        // Broadcasts without extras are dropped before any state changes, so any pending ping race
        // stays alive.
        if(intent.getExtras() == null) {
            Tags.w("Получили уведомление о состоянии сети без extras, не обрабатываем", "LESSON_LIFECYCLE");
            return;
        }

        // Reads connectivity from the "networkInfo" extra of the broadcast.
        boolean isConnected = ((NetworkInfo)intent.getParcelableExtra("networkInfo")).isConnected();

        String message = CommonUtils.newBuilder("Уведомление о состоянии сети: ").append(isConnected ? "доступна" : "недоступна").toString();
        Tags.d(message, "LESSON_LIFECYCLE");
        // On connect, processing returns early here only while signed out or with no realtime
        // client; otherwise the ping logic further down runs.
        if(isConnected) {
            // Signed out or without a realtime client, a connect broadcast returns before the old
            // race is disposed and no new pings are started.
            if (!TextBookProvider.getInstance().isLoggedIn()) {
                Tags.d("Не реконнектимся в Jabber, т.к. не залогинены", "JABBER", "LESSON_LIFECYCLE");
                return;
            }

            Session session = SessionManager.getMainSession();
            boolean paired = session.paired;
            if (JClient.getLastInstance() == null) {
                Tags.w("не обрабатываем уведомление о состоянии сети, т.к. JabberClient == null", "LESSON_LIFECYCLE");
                return;
            }
        }
        else{
            if(TextBookProvider.getInstance().isLoggedIn()){
                if(!SessionManager.getMainSession().paired){
                    int profile;

                    profile = TextBookProvider.getCurrentProfile().getProfileId();
                    long lastNetLossTimeMills = storage.getPreferences().getLong("wifi_loss_timestamp_profile_" + profile, 0);
                    // Zero means no loss has been recorded for this profile. Only the first loss
                    // is stored, so repeated loss broadcasts keep the earliest timestamp.
                    if(lastNetLossTimeMills == 0){
                        long lossTime = System.currentTimeMillis() - 1000L;
                        SharedPreferences.Editor editor = storage.getPreferences().edit();
                        Intrinsics.checkNotNullExpressionValue(editor, "editor");
                        editor.putLong("wifi_loss_timestamp_profile_" + profile, lossTime);
                        editor.apply();
                        Tags.d("Не подключены к сети. Установили время потери вайфая: "+ lossTime, "LESSON_LIFECYCLE", "JABBER");
                    }
                    else{
                        Tags.d("Не подключены к сети. Время потери вайфая не нулевое, не обновляем его.", "LESSON_LIFECYCLE");
                    }
                }
            }
        }
        // Runs for both outcomes, so a late ping from an earlier connect cannot fire the restored
        // action after a newer broadcast.
        Disposable previous = disposable;
        if (previous != null) {
            previous.dispose();
            disposable = null;
        }
        if (isConnected) {
            ArrayList<Completable> completables = new ArrayList<>();
            // Delays of i*100 ms send pings at 0, 100, … 900 ms.
            for (int i = 0; i < 10; i++) {
                TimeUnit delayUnit = TimeUnit.MILLISECONDS;
                Scheduler timer = Schedulers.computation();
                Objects.requireNonNull(delayUnit, "unit is null");
                Objects.requireNonNull(timer, "scheduler is null");

                // A failed ping turns into a Completable that never ends. It then cannot end the
                // amb with an error, so only a successful ping finishes the race. If all ten fail,
                // nothing fires until the next broadcast disposes it.
                completables.add(Completable.timer(i * 100L, delayUnit, timer).andThen(client.ping(UUID.randomUUID().toString()))
                        .onErrorResumeNext(e -> Completable.never()));
            }
            // amb takes the first source to finish and cancels the rest; observeOn moves the
            // action onto the main thread.
            Completable amb = Completable.amb(completables).observeOn(schedulers.getMainThreadScheduler());

            NetworkRestoredAction action = NetworkRestoredAction.INSTANCE;
            Disposable observer = amb.subscribe(action);
            this.disposable = observer;
        } else {
            // The loss path notifies immediately, with no ping check.
            RequestQueue.getInstance().onNetworkLost();
            EventDispatcher.dispatch(EventDispatcher.EventType.NETWORK_LOST);
        }
    }
}
