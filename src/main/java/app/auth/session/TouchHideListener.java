/*
 * Hides the keyboard on every touch and returns false, so the event isn't consumed and the view's
 * own touch handling still runs.
 */
package app.auth.session;

import android.view.MotionEvent;
import android.view.View;

import ru.talrilix.school.library.ContentActivity;

public final class TouchHideListener implements View.OnTouchListener {
    public final ContentActivity activity;

    public TouchHideListener(ContentActivity bookActivity) {

        activity = bookActivity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        activity.hideKeyboard();
        return false;
    }
}
