/*
 * Focus listener that asks the activity's input method manager to show the soft keyboard when a
 * view gains focus. Losing focus does nothing.
 */
package app.lesson.modal;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class ShowKeyboardOnFocusListener implements View.OnFocusChangeListener {
    public final Activity activity;

    public ShowKeyboardOnFocusListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        Activity activity = this.activity;

        if (!hasFocus) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // findFocus returns the focused view within v's hierarchy, which may be v itself or one of
        // its descendants.
        imm.showSoftInput(v.findFocus(), 0);
    }
}
