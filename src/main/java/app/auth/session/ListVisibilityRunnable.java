/*
 * Runnable that shows or hides a view depending on whether a list has entries, and builds the
 * activity's tests adapter from a non-empty list.
 */
package app.auth.session;

import android.view.View;

import java.util.List;

import app.adapters.SelectableTocAdapter;
import ru.talrilix.school.library.ContentActivity;

public final class ListVisibilityRunnable implements Runnable {
    public final ContentActivity activity;
    public final List entries;
    public final View view;

    public ListVisibilityRunnable(ContentActivity contentActivity, List list, View view) {
        this.activity = contentActivity;
        this.entries = list;
        this.view = view;
    }

    @Override
    public final void run() {
        ContentActivity contentActivity = this.activity;
        List list = this.entries;
        if (list.size() > 0) {
            view.setVisibility(View.VISIBLE);
            contentActivity.testsAdapter = new SelectableTocAdapter(contentActivity, list, ContentActivity.bookProvider);
            return;
        }
        // With an empty list the view is hidden and testsAdapter keeps whatever value it had
        // before.
        view.setVisibility(View.GONE);
    }
}
