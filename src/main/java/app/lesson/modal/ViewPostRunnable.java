/*
 * Runnable that widens a view's touch area vertically. It takes the view's hit rectangle in its
 * parent, grows its top and bottom by dp converted to pixels, and installs the result as the
 * parent's touch delegate.
 */
package app.lesson.modal;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public final class ViewPostRunnable implements Runnable {
    public final View view;
    public final int dp;

    public ViewPostRunnable(View view, int dp) {
        this.view = view;
        this.dp = dp;
    }

    @Override
    public final void run() {
        View view = this.view;
        int dp = this.dp;

        Rect bounds = new Rect();
        view.getHitRect(bounds);
        int radius = UiUtils.dpToPx(dp);
        bounds.top -= radius;
        bounds.bottom += radius;
        ((View) view.getParent()).setTouchDelegate(new TouchDelegate(bounds, view));
    }
}
