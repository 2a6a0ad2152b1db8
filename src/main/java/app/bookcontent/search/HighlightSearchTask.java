/*
 * Runnable that TextSearchBridge posts to the web view. It asks the page script to highlight a
 * search result, then enables or disables the search panel's previous and next buttons.
 */
package app.bookcontent.search;

import android.widget.ImageButton;

import f.a.a.a.n2.search.SearchPanel;

import org.json.JSONArray;
import org.json.JSONException;

import ru.talrilix.school.library.ContentActivity;

public final class HighlightSearchTask implements Runnable {
    public final TextSearchBridge owner;
    public final String query;
    public final int position;
    public final boolean exact;

    @Override
    public void run() {
            // The query is inserted into the script call unchanged, together with the morphology
            // mode ordinal, a fixed 0, the position and the exact flag.
            owner
                .getWebView()
                .callJavascript(String.format("highlightSearchResult(%s, %d, %d, %d, %b)",
                        query, ContentActivity.SearchMode.MORPHOLOGY.ordinal(),
                        0, position, exact));
            SearchPanel listener = owner.highlightListener;
            if (listener != null) {
                try {
                    // The query is parsed as a JSON array. A non-empty array enables navigation
                    // and an empty one disables it; text that does not parse only prints a stack
                    // trace and leaves the buttons unchanged.
                    JSONArray item = new JSONArray(query);
                    boolean isEnabled = item.length() > 0;
                    ImageButton prevButtons = listener.prevButton;
                    // nextButton is updated under the same prevButton check.
                    if (prevButtons != null) {
                        prevButtons.setEnabled(isEnabled);
                        listener.nextButton.setEnabled(isEnabled);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
    }

    public HighlightSearchTask(TextSearchBridge owner, String query, int position, boolean exact) {
        this.owner = owner;
        this.query = query;
        this.position = position;
        this.exact = exact;
    }
}
