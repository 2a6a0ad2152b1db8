/*
 * Touch listener for the dictionary screen that hides the soft keyboard when a press starts, using
 * the window token of whichever view currently has focus.
 */
package app.auth.session;

import android.view.MotionEvent;
import android.view.View;

import ru.talrilix.school.library.DictionaryContentActivity;

public final class KeyboardHideTouchListener implements View.OnTouchListener {
    public final DictionaryContentActivity activity;

    public KeyboardHideTouchListener(DictionaryContentActivity dictionaryContentActivity) {
        this.activity = dictionaryContentActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        DictionaryContentActivity dictionaryContentActivity = this.activity;
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Action 0 is a press; getCurrentFocus returns null when no view holds focus.
            View focus = dictionaryContentActivity.getCurrentFocus();
            if (focus != null) {
                dictionaryContentActivity.inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
        // Returning false leaves the touch unconsumed, so the touched view still handles it as
        // usual.
        return false;
    }
}
