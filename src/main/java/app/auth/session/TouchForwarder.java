/*
 * Touch listener that hands every touch event to the table of contents list and returns its
 * result, so the event counts as consumed whenever the list handles it.
 */
package app.auth.session;

import android.view.MotionEvent;
import android.view.View;

import ru.talrilix.school.library.ContentActivity;

public final class TouchForwarder implements View.OnTouchListener {
    public final ContentActivity activity;

    public TouchForwarder(ContentActivity contentActivity) {
        this.activity = contentActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return this.activity.tableOfContent.dispatchTouchEvent(motionEvent);
    }
}
