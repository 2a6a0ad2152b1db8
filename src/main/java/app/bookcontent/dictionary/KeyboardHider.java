/*
 * Touch listener that hides the soft keyboard when a press starts, using the window token of
 * whichever view currently has focus in the fragment's activity.
 */
package app.bookcontent.dictionary;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import ru.talrilix.school.library.book_content.fragments.dictionary.DictionaryContentFragment;

public final class KeyboardHider implements View.OnTouchListener {
    public final DictionaryContentFragment fragment;

    public KeyboardHider(DictionaryContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View currentFocusedView = fragment.getActivity().getCurrentFocus();
            // With no focused view there is no window token to pass, so the keyboard is left
            // alone.
            if (currentFocusedView != null)
                ((InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        }
        // Returning false leaves the touch unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}
