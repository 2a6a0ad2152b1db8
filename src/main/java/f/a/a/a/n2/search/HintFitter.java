/*
 * Makes the search field's hint fit by dropping its last character until the text's measured width
 * is no wider than the field's width without padding. If nothing fits, the full hint is used.
 */
package f.a.a.a.n2.search;

import android.widget.EditText;

import ru.talrilix.school.R;

/**
 * Shortens the query hint until it fits into the search field.
 */
public final class HintFitter implements Runnable {
    public final SearchPanel panel;

    @Override
    public final void run() {
        String originalQueryHint = panel.resources.getString(R.string.find_on_page);
        String queryHint = originalQueryHint;

        while (true) {
            int availableWidth = panel.searchView.getWidth() - panel.searchView.getPaddingLeft() - panel.searchView.getPaddingRight();
            int textViewId = panel.searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            // The loop also stops once the hint is empty. If the view has no width yet, everything
            // is trimmed away and this ends the loop.
            if (Math.ceil(((EditText) panel.searchView.findViewById(textViewId)).getPaint().measureText(queryHint)) <= availableWidth
                    || queryHint.length() <= 0) {
                break;
            }
            queryHint = queryHint.substring(0, queryHint.length() - 1);
        }

        // An empty result means even one character did not fit, so the untrimmed hint is restored.
        panel.searchView.setQueryHint(queryHint.length() > 0 ? queryHint : originalQueryHint);
    }

    public HintFitter(SearchPanel panel) {
        this.panel = panel;
    }
}
