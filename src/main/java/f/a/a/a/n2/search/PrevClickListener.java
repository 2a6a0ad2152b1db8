/*
 * Moves the panel's search to the previous match and refreshes the counter.
 */
package f.a.a.a.n2.search;

import android.view.View;

public final class PrevClickListener implements View.OnClickListener {
    public final SearchPanel panel;

    @Override
    public final void onClick(View view) {
        panel.searchState.moveMatch(-1);
        panel.updateCounter();
    }

    public PrevClickListener(SearchPanel panel) {
        this.panel = panel;
    }
}
