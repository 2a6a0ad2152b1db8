/*
 * Copies the view's current height into the activity's touchSlop. It is posted after layout, so
 * the height is a measured value.
 */
package app.auth.session;

import android.view.View;

import ru.talrilix.school.library.ContentActivity;

public final class ViewHeightRunnable implements Runnable {
    public final ContentActivity activity;
    public final View v;

    public ViewHeightRunnable(ContentActivity bookActivity, View v) {
        activity = bookActivity;
        this.v = v;
    }

    @Override
    public final void run() {
        activity.touchSlop = v.getHeight();
    }
}
