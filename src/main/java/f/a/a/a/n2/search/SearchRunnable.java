/*
 * Delayed task that runs the panel's search in append mode once typing pauses.
 */
package f.a.a.a.n2.search;

public final class SearchRunnable implements Runnable {
    public final SearchPanel panel;

    @Override
    public final void run() {
        panel.search(true);
    }

    public SearchRunnable(SearchPanel panel) {
        this.panel = panel;
    }
}
