/*
 * Click listener that forwards every click to the dictionary activity's switchDirection method,
 * taking no information from the clicked view.
 */
package app.auth.session;

import android.view.View;

import ru.talrilix.school.library.DictionaryContentActivity;

public final class DictionaryClickListener implements View.OnClickListener {
    public final DictionaryContentActivity activity;

    public DictionaryClickListener(DictionaryContentActivity dictionaryContentActivity) {
        this.activity = dictionaryContentActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.switchDirection();
    }
}
