/*
 * Broadcast receiver that throws a RuntimeException when it gets the crash-books action, so a
 * crash can be triggered on demand; any other action is ignored.
 */
package ru.talrilix.school.library.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CrashReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the constant means a null action is ignored instead of failing here.
        if ("ru.talrilix.school.library.ACTION_CRASH_BOOKS".equals(intent.getAction())) {
            Log.e("CrashReceiver", "Received ru.talrilix.school.library.ACTION_CRASH_BOOKS. Throwing!");
            throw new RuntimeException("Test crash");
        }
    }
}
