/*
 * Shared stateless touch listener that returns false for every event. It never consumes a touch,
 * so the view's normal handling still receives it.
 */
package app.book.content;

import android.view.MotionEvent;
import android.view.View;

public final /* synthetic */ class NoOpTouchListener implements View.OnTouchListener {
    public static final /* synthetic */ NoOpTouchListener INSTANCE = new NoOpTouchListener();

    @Override
    public final boolean onTouch(View noName, MotionEvent event) {
        return false;
    }

}
