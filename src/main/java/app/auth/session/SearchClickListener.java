/*
 * Click listener that runs the activity's search with the current text of its search bar,
 * converted to a string on every click.
 */
package app.auth.session;

import android.view.View;

import ru.talrilix.school.library.ContentActivity;

public final class SearchClickListener implements View.OnClickListener {
    public final ContentActivity activity;

    public SearchClickListener(ContentActivity contentActivity) {
        this.activity = contentActivity;
    }

    @Override
    public final void onClick(View view) {
        ContentActivity contentActivity = this.activity;
        contentActivity.onSearchTextChanged(contentActivity.et_search_bar.getText().toString());
    }
}
