/*
 * On click, posts a ScrollToTopRunnable to the table-of-contents view. The work then runs from
 * that view's message queue after the click handler returns.
 */
package app.auth.session;

import android.view.View;

import ru.talrilix.school.library.ContentActivity;

public final class PostLayoutClickListener implements View.OnClickListener {
    public final ContentActivity activity;

    public PostLayoutClickListener(ContentActivity bookActivity) {
        activity = bookActivity;
    }
    @Override
    public final void onClick(View v) {
        activity.tableOfContent.post(new ScrollToTopRunnable(activity));
    }
}
