/*
 * Runnable that marks the given entry as the checked row in the table of contents. It only acts
 * when the list's adapter is a TocAdapter2, walking that adapter's entries in order and setting
 * each row's checked state.
 */
package app.auth.session;

import android.widget.ListAdapter;

import app.adapters.TocAdapter2;

import ru.talrilix.school.R;
import ru.talrilix.school.library.ContentActivity;
import ru.talrilix.school.library.book_content.model.ContentEntry;

public final class SelectEntryRunnable implements Runnable {
    public final ContentActivity activity;
    public final ContentEntry entry;

    public SelectEntryRunnable(ContentActivity contentActivity, ContentEntry contentEntry) {
        this.activity = contentActivity;
        this.entry = contentEntry;
    }

    @Override
    public final void run() {
        ContentActivity contentActivity = this.activity;
        ContentEntry contentEntry = this.entry;
        ListAdapter adapter = contentActivity.tableOfContent.getAdapter();
        if (adapter instanceof TocAdapter2) {
            TocAdapter2 tocAdapter2 = (TocAdapter2) adapter;
            int i = 0;
            for (ContentEntry candidate : tocAdapter2.entries) {
                boolean equals = candidate.equals((Object) contentEntry);
                boolean isPathTab = contentActivity.contentButtonsGroup.getCheckedRadioButtonId() == R.id.path_button;
                // on the trajectory tab only the entry at the trajectory index is checked
                boolean isTrajectoryIndex = isPathTab && contentActivity.trajectoryIndex.intValue() == i;
                // On the path tab an equal entry also needs the matching position: with
                // trajectoryIndex 3 and equal entries at rows 1 and 3, row 1 is unchecked and row
                // 3 is checked.
                boolean checked = equals && (!isPathTab || isTrajectoryIndex);
                contentActivity.tableOfContent.setItemChecked(i, checked);
                // The walk stops at the first checked row, so later rows keep their previous
                // checked state.
                if (checked) {
                    return;
                }
                i++;
            }
        }
    }
}
