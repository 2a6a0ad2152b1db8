/*
 * Search helper exposed to page script as androidSearcher. It sends highlight and navigation
 * commands into the web view and receives counts and results back through JavaScript-interface
 * methods. attach highlights stored full-text matches when the fragment shows a search entry, and
 * moveMatch steps through the results while keeping a 1-based counter. onSearchResultHighlighted
 * accepts only callbacks whose id equals lastSearchId. Text results arrive on the bridge thread
 * and are posted to the web view as a HighlightSearchTask.
 */
package app.bookcontent.search;

import android.webkit.JavascriptInterface;

import app.auth.session.CommonUtilsKt;
import app.book.BookContentProvider;
import app.book.JsBridgeMarker;
import f.a.a.a.n2.search.SearchPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.talrilix.school.library.ContentActivity;
import ru.talrilix.school.library.book_content.fragments.BookContentFragment;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.model.HistoryEntry;

@JsBridgeMarker.JsBridgeName("androidSearcher")
public class TextSearchBridge extends SearchModeBase
{
    /**
     * Static, so every instance shares it; highlight callbacks that carry any other id are
     * ignored.
     */
    public static int lastSearchId;
    public SearchPanel highlightListener;
    public int resultCount;
    /**
     * currentIndex is 1-based when there are results; resultCount is the total reported by the
     * page.
     */
    public int currentIndex;

    @Override
    public void attach(BookContentFragment pager, BookContentProvider provider) {
        fragment = pager;
        // Highlighting runs only when the fragment's entry is a search entry and a web view
        // exists.
        if (pager.getContentEntry() instanceof BookContentProvider.SearchContentEntry && getWebView() != null && fragment != null && (fragment == null ? null : fragment.getContentEntry()) != null) {
            BookContentProvider.SearchContentEntry result = fragment == null ?
                    (BookContentProvider.SearchContentEntry) null : fragment.getContentEntry() instanceof BookContentProvider.SearchContentEntry ? (BookContentProvider.SearchContentEntry) fragment.getContentEntry() :
                            (BookContentProvider.SearchContentEntry) ((HistoryEntry) fragment.getContentEntry()).getEntry();
            List<Integer> wordPositions = new ArrayList<Integer>();
            for (int row : result.searchResult.getWordPositions())
                wordPositions.add(row);
            // List.toString gives a bracketed, comma-separated form such as [3, 17], which the
            // script reads as an array literal.
            String searchString = wordPositions.toString();
            String searchWords = CommonUtilsKt.formatQuotedList(Arrays.asList(result.searchResult.getWords()));
            String searchContent = result.searchResult.getFullText();
            // Текст подставляется в JS-строку в одинарных кавычках
            if (searchContent != null)
                searchContent = searchContent.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
            // The last argument repeats the search-entry test from the enclosing check.
            getWebView().callJavascript(String.format("highlightFullTextEntries(%s, %s, '%s', %b)", searchString, searchWords, searchContent, (fragment.getContentEntry() instanceof BookContentProvider.SearchContentEntry)));
        }
    }

    @Override
    public void onEntryLoaded(ContentEntry entry, BookContentFragment fragment) {
        // Clears matches in the currently bound web view before registering this bridge on the
        // loaded entry's view.
        clearHighlights();
        fragment.webView.registerJavascriptInterfaces(this);
    }


    /**
     * A positive searchTarget moves forward, anything else moves back. The counter wraps: with 5
     * results, stepping back from 1 gives 0, which becomes 5, and stepping forward from 5 gives 6,
     * which becomes 1.
     */
    public final void moveMatch(int searchTarget) {
        if (getWebView() == null) return;
        getWebView().callJavascript(String.format("move(%b, %d)", searchTarget > 0, ContentActivity.SearchMode.MORPHOLOGY.ordinal()));
        // Переход по кругу между результатами поиска
        currentIndex = currentIndex + searchTarget;
        if (currentIndex == 0) {
            currentIndex = resultCount;
        } else if (currentIndex > resultCount) {
            currentIndex = 1;
        }
    }

    @JavascriptInterface
    public int getLastSearchId() {
        // Exposes lastSearchId to page script; onSearchResultHighlighted compares incoming ids
        // with the same value.
        return lastSearchId;
    }

    public void clearHighlights() {
        if (getWebView() == null) return;
        getWebView().clearMatches();
        getWebView().callJavascript(new StringBuilder("removeSearchHighlights(").append(ContentActivity.SearchMode.MORPHOLOGY.ordinal()).append(")").toString());
    }

    @SuppressWarnings({"UnusedDeclaration"})
    @JavascriptInterface
    public void onSearchResultHighlighted(int currentIndex, int totalResults, int searchId) {
        // Callbacks from an older search whose id no longer matches are dropped, so they cannot
        // overwrite the counter.
        if (searchId != lastSearchId)
            return;
        // The page reports a 0-based index, which becomes 1-based when there are results: index 2
        // of 7 shows as 3 of 7. With a total of 0 it is kept as reported.
        this.currentIndex = totalResults != 0 ? currentIndex + 1 : currentIndex;
        this.resultCount = totalResults;
        final SearchPanel listener = highlightListener;
        if (listener != null) {
            listener.updateCounter();
            listener.updateCounter();
        }
    }

    @SuppressWarnings({"UnusedDeclaration"})
    @JavascriptInterface
    public void onTextSearchResult(final String searchText, final int pageNumber, boolean isMorphology) {
        if (getWebView() == null) return;
        // Posting moves the work from the JavaScript bridge thread onto the web view's UI thread.
        getWebView().post(new HighlightSearchTask(this, searchText, pageNumber, isMorphology));
    }
}
