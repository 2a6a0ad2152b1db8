/*
 * Runnable that opens the activity's drawer from the start edge, which is the left side in
 * left-to-right layouts and the right side in right-to-left ones.
 */
package app.auth.session;

import android.view.Gravity;

import ru.talrilix.school.library.ContentActivity;

public final class OpenDrawerRunnable implements Runnable {
    public final ContentActivity activity;

    public OpenDrawerRunnable(ContentActivity contentActivity) {
        this.activity = contentActivity;
    }

    @Override
    public final void run() {
        this.activity.drawerLayout.openDrawer(Gravity.START);
    }
}
