/*
 * Runnable that scrolls the table of contents back to its first row and hides the scroll-up
 * button.
 */
package app.auth.session;

import android.view.View;

import ru.talrilix.school.library.ContentActivity;

public final class ScrollToTopRunnable implements Runnable {
    public final ContentActivity activity;

    public ScrollToTopRunnable(ContentActivity contentActivity) {
        this.activity = contentActivity;
    }

    @Override
    public final void run() {
        ContentActivity contentActivity = this.activity;
        // Lists scrolled past row 50 first jump to row 50, so the 200 ms smooth scroll covers at
        // most 50 rows.
        if (contentActivity.tableOfContent.getFirstVisiblePosition() > 50) {
            contentActivity.tableOfContent.setSelection(50);
        }
        contentActivity.tableOfContent.smoothScrollToPositionFromTop(0, 0, 200);
        contentActivity.scrollUpButton.setVisibility(View.GONE);
    }
}
