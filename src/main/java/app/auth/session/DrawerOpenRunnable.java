/*
 * Opens the activity's drawer from the start edge: the left in left-to-right layouts, the right in
 * right-to-left ones.
 */
package app.auth.session;

import android.view.Gravity;

import ru.talrilix.school.library.ContentActivity;

public final class DrawerOpenRunnable implements Runnable {
    public final ContentActivity activity;

    public DrawerOpenRunnable (ContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.drawerLayout.openDrawer(Gravity.START);
    }
}
