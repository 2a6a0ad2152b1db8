/*
 * Editor action handler for the search field that runs a search on the field's text and then hides
 * the keyboard.
 */
package app.auth.session;

import android.view.KeyEvent;
import android.widget.TextView;

import ru.talrilix.school.library.ContentActivity;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final ContentActivity activity;

    public SearchEditorActionListener(ContentActivity contentActivity) {
        this.activity = contentActivity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        ContentActivity contentActivity = this.activity;
        // Only action ids 84 and 66 start a search and are reported as handled; any other id
        // returns false so default handling continues.
        if (actionId != 84) {
            if (actionId != 66) {
                return false;
            }
        }
        contentActivity.onSearchTextChanged(textView.getText().toString());
        contentActivity.hideKeyboard();
        return true;
    }
}
