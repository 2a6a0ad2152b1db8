/*
 * Opens the soft keyboard for whichever view holds focus inside the search field when the field
 * gains focus.
 */
package f.a.a.a.n2.search;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final SearchPanel panel;

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            View focused = v.findFocus();
            // "input_method" is the input method service name, so this returns the
            // InputMethodManager.
            InputMethodManager inputMethodManager = (InputMethodManager) panel.activity.getSystemService("input_method");
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(focused, 0);
            }
        }
    }

    public SearchFocusListener(SearchPanel panel) {
        this.panel = panel;
    }
}
