/*
 * Debounces typing in the panel's SearchView: each text change restarts a 100 ms timer that runs
 * the search. Submission is left to the default handling.
 */
package f.a.a.a.n2.search;

import android.widget.SearchView;

import app.bookcontent.search.TextSearchBridge;

public class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final SearchPanel panel;

    public SearchQueryListener(SearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        TextSearchBridge.lastSearchId++;
        // Removing the pending run first means that, for example, three keystrokes 50 ms apart
        // trigger a single search 100 ms after the last one.
        panel.handler.removeCallbacks(panel.searchRunnable);
        panel.handler.postDelayed(panel.searchRunnable, 100L);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
}
