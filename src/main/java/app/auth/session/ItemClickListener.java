/*
 * Forwards a list item click to the activity's searchTable, passing the adapter view and the
 * clicked position. The clicked row view and item id are not used.
 */
package app.auth.session;

import android.view.View;
import android.widget.AdapterView;

import ru.talrilix.school.library.ContentActivity;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final ContentActivity activity;

    public ItemClickListener(ContentActivity bookActivity) {
        activity = bookActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.searchTable(parent, position);
    }
}
