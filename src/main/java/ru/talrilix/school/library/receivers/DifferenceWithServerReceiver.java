/*
 * Corrects the stored server-time offset by measuring how far the device wall clock jumped, with
 * the monotonic elapsed-realtime clock as the reference; nothing happens until an offset has been
 * recorded.
 */
package ru.talrilix.school.library.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import app.session.init.AppComponentHolder;
import app.network.ServerTimeSync;

public class DifferenceWithServerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ServerTimeSync serverTime = AppComponentHolder.sessionComponent().getJabberComponent();

        // Shift the stored server offset by how far the wall clock moved relative to elapsed time
        if (serverTime.hasDiff) {
            final long oldEl = serverTime.lastUpdateWallMillis;
            final long nowEl = SystemClock.elapsedRealtime();
            final long elapsedDiff = (nowEl - serverTime.lastUpdateElapsedMillis);

            // Example: last update at wall 1000 and elapsed 500, now elapsed 800, gives an
            // expected wall time of 1300; if currentTimeMillis reads 5300, the 4000 jump is added
            // to the offset.
            final long newEl = oldEl + elapsedDiff;

            final long realDiff = System.currentTimeMillis() - newEl;

            final long fixDiff = realDiff;
            serverTime.updateDiff(ServerTimeSync.serverTimeDiff + fixDiff);
        }
    }
}
