/*
 * Click listener that empties the dictionary activity's search field by setting its text to an
 * empty string on every click.
 */
package app.auth.session;

import android.view.View;

import ru.talrilix.school.library.DictionaryContentActivity;

public final class ClearTextClickListener implements View.OnClickListener {
    public final DictionaryContentActivity activity;

    public ClearTextClickListener(DictionaryContentActivity dictionaryContentActivity) {
        this.activity = dictionaryContentActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.searchEditText.setText("");
    }
}
