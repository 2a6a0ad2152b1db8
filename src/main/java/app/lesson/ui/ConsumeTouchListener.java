package app.lesson.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch on the fullscreen container so that it does not reach the underlying view hierarchy.
 */
public final class ConsumeTouchListener implements View.OnTouchListener {
    /**
     * One shared instance serves every fullscreen container, since the listener holds no state of
     * its own.
     */
    public static final ConsumeTouchListener instance = new ConsumeTouchListener();

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        final FullscreenChromeClient fullscreenChromeClient = FullscreenChromeClient.current;
        // Returning true marks every touch as handled, so nothing behind the container receives
        // it.
        return true;
    }
}
