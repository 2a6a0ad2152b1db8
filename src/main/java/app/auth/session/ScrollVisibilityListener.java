/*
 * Scroll listener that shows the scroll-up button once the table of contents is scrolled at least
 * halfway through its scrollable range.
 */
package app.auth.session;

import android.view.View;
import android.widget.AbsListView;

import ru.talrilix.school.library.ContentActivity;

public class ScrollVisibilityListener implements AbsListView.OnScrollListener {
    public final ContentActivity activity;

    public ScrollVisibilityListener(ContentActivity contentActivity) {
        this.activity = contentActivity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with 100 rows and 10 visible, the button shows from first row 45 onward;
        // lists where more than half the rows are visible never show it.
        if (firstVisibleItem >= (totalItemCount - visibleItemCount) / 2 && visibleItemCount <= totalItemCount / 2) {
            this.activity.scrollUpButton.setVisibility(View.VISIBLE);
        } else {
            this.activity.scrollUpButton.setVisibility(View.GONE);
        }
    }
}
