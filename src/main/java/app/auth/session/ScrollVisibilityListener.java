package app.auth.session;

import android.widget.AbsListView;

import ru.talrilix.school.library.ContentActivity;

/**
 * Shows the scroll-up button once the list is scrolled into its lower half.
 */
public class ScrollVisibilityListener implements AbsListView.OnScrollListener {
    public final ContentActivity activity;

    public ScrollVisibilityListener(ContentActivity contentActivity) {
        this.activity = contentActivity;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {
        // Example: 100 items, 10 visible; shown from first visible 45 on, and never when over half
        // the items fit.
        if (i >= (i3 - i2) / 2 && i2 <= i3 / 2) {
            this.activity.scrollUpButton.setVisibility(0);
        } else {
            this.activity.scrollUpButton.setVisibility(8);
        }
    }
}
