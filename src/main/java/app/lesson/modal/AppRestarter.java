/*
 * Restarts the whole application. It builds a MAIN/DEFAULT launch intent that carries a restart
 * flag and the reason, and finds the first matching activity in its own package. It then schedules
 * that intent with AlarmManager 500 ms ahead, cancels all notifications and exits the process. If
 * no activity in the package matches, it throws instead of exiting.
 */
package app.lesson.modal;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

import app.session.init.AppComponentHolder;

/*
 * Класс для перезапуска приложения.
 */
public class AppRestarter {

    /**
     * Sent as its ordinal, so reordering these constants changes the number a receiver reads.
     */
    public enum RestartReason {
        HTTP_401,
        PUPIL_RESTARTED_APP_IN_TEST,
        DEEPLINK_RELOGIN
    }

    public static final String RESTART_REASON = "RESTART_REASON";

    public static void restart(RestartReason reason) {
        Application app = AppComponentHolder.application();
        Intent mStartActivity = new Intent(Intent.ACTION_MAIN, null);
        // NEW_TASK lets the activity start outside an activity context, and CLEAR_TASK drops the
        // old back stack.
        mStartActivity.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK
        );

        mStartActivity.addCategory(Intent.CATEGORY_DEFAULT);
        mStartActivity.putExtra("IS_APP_RESTARTED", true);
        mStartActivity.putExtra(RESTART_REASON, reason.ordinal());

        // find the activity to launch in this package
        String packageName = app.getPackageName();
        PackageManager packageManager = app.getPackageManager();
        // The query honours the category added above, so only activities declaring DEFAULT are
        // candidates.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(mStartActivity, 0);
        for (ResolveInfo activityInfo : activities) {
            ActivityInfo activity = activityInfo.activityInfo;
            // The first activity from this package wins; activities from other packages are
            // skipped.
            if (activity.packageName.equals(packageName)) {
                // set the class of the activity to launch
                mStartActivity.setComponent(new ComponentName(packageName, activity.name));

                // create a pending intent so the application is restarted after System.exit(0) was called.
                // We use an AlarmManager to call this intent in 500ms
                int mPendingIntentId = 123456;
                // The request code plus FLAG_CANCEL_CURRENT replaces any restart intent still
                // pending from an earlier call.
                PendingIntent mPendingIntent = PendingIntent.getActivity(app, mPendingIntentId,
                    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
                // RTC_WAKEUP with an exact, idle-allowed alarm fires on wall-clock time even when
                // the device is idle.
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500, mPendingIntent
                );

                // killing the application
                NotificationManager manager =
                    (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancelAll();

                // Exits the process; the restart depends entirely on the alarm set above.
                System.exit(0);
                return;
            }
        }

        throw new IllegalStateException("Unable to determine default activity for " + packageName
            + ". Does an activity specify the DEFAULT category in its intent filter?");
    }

}
