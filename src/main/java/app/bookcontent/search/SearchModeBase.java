/*
 * Base for helpers that are attached to a content fragment's web view. It keeps the bound fragment
 * and content provider, and by default registers itself as a JavaScript interface once an entry
 * loads; its visibility and detach hooks do nothing.
 */
package app.bookcontent.search;

import app.book.BookContentProvider;
import app.book.JsBridgeMarker;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;
import ru.talrilix.school.library.book_content.fragments.ContentWebView;
import ru.talrilix.school.library.book_content.model.ContentEntry;

public abstract class SearchModeBase implements JsBridgeMarker {
    public BookContentProvider listener;

    public BookContentFragment fragment;

    public final ContentWebView getWebView() {
        BookContentFragment fragment = this.fragment;
        // Returns null until a fragment is bound, so callers check for null before calling script.
        return fragment == null ? null : fragment.webView;
    }

    /**
     * Unlike bindFragment, attach stores only the fragment and leaves listener as it was.
     */
    public void attach(BookContentFragment pager, BookContentProvider provider) {
        fragment = pager;
    }

    public void bindFragment(BookContentFragment fragment, BookContentProvider pageBeingLoaded) {
        this.fragment = fragment;
        this.listener = pageBeingLoaded;
    }

    public void onEntryLoaded(ContentEntry entry, BookContentFragment entryFragment) {
        entryFragment.webView.registerJavascriptInterfaces(this);
    }

    public void onVisibilityChanged(boolean isVisible) {
    }

    public void onDetach() {
    }
}
