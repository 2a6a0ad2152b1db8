/*
 * Shows or hides the match counter of a SearchPanel, as "index/total" from values captured when
 * the panel built this updater.
 */
package f.a.a.a.n2.search;

import android.view.View;

public final class CounterUpdater implements Runnable {
    public final SearchPanel panel;
    public final int index;
    public final int total;

    @Override
    public final void run() {
        // While the query is empty the counter is hidden and blanked, even if stale totals are
        // still held.
        if (panel.searchView.getQuery().length() > 0) {
            panel.counterView.setVisibility(View.VISIBLE);
            panel.counterView.setText(index + "/" + total);
        } else {
            panel.counterView.setVisibility(View.INVISIBLE);
            panel.counterView.setText("");
        }
    }

    public CounterUpdater(SearchPanel panel, int index, int total) {
        this.panel = panel;
        this.index = index;
        this.total = total;
    }
}
