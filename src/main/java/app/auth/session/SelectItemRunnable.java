/*
 * Selects position in the table of contents unless it lies strictly between the first and last
 * visible rows. With rows 5–12 visible, 8 is left alone, while 5, 12 or 20 are selected.
 */
package app.auth.session;

import ru.talrilix.school.library.ContentActivity;

public final class SelectItemRunnable implements Runnable {
    public final ContentActivity activity;
    public final int position;

    public SelectItemRunnable(ContentActivity ca, int position) {
        activity = ca;
        this.position = position;
    }

    @Override
    public final void run() {
        if (position <= activity.tableOfContent.getFirstVisiblePosition() ||
                position >= activity.tableOfContent.getLastVisiblePosition()) {
            activity.tableOfContent.setSelection(position);
        }
    }
}
