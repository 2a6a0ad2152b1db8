/*
 * Extends the book content viewer with a cache of web views keyed by URL, plus some
 * lesson-specific behaviour. When the viewer swaps pages, replaceFragment stops media in the
 * outgoing page. For a URL page, it caches a web view created by the outgoing fragment, and it
 * drops the cache entry once the incoming fragment accepts a cached view. The cache is emptied on
 * attach and detach. Arguments read in onCreate can make openEntry disable user input.
 */
package app.lesson.content;

import android.app.Activity;
import android.os.Bundle;

import app.book.content.NavigationDirection;
import app.book.content.ContentViewerFragment;
import app.book.content.FallbackContentFragment;
import app.book.content.MaximizeContentFragment;
import app.lesson.modal.UiUtils;
import app.model.info.ContentInfo;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.TreeMap;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;
import ru.talrilix.school.library.book_content.fragments.ContentWebView;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.model.content_fragment_data.ContentFragmentData;

public class CachedWebContentFragment extends ContentViewerFragment {
    public ContentFragmentData fragmentData;
    /**
     * Soft references let the garbage collector reclaim cached views, so a present key can still
     * yield null from get(); every lookup treats that as a miss.
     */
    public final Map<String, SoftReference<ContentWebView>> webViewCache = new TreeMap<>();
    @Override
    public void openEntry(ContentEntry startEntry, BookContentFragment reasonFragment) {
        super.openEntry(startEntry, reasonFragment);

        // fragmentData stays null when onCreate found no arguments, so input is disabled only when
        // a flag was read; resizing runs on every open.
        if (fragmentData != null && fragmentData.isDisableInput()){
            evaluateScript("DisableUserInput()");
        }
        evaluateScript("resizeInteractiveObjects()");

    }

    @Override
    public void replaceFragment(BookContentFragment oldFragment, BookContentFragment fragment, ContentEntry entry) {
        // Testing-system entries skip both media stopping and all cache handling.
        if (entry.isTestingSystem()){
            return;
        }
        if (oldFragment!=null){
            ContentEntry oldEntry= oldFragment.getContentEntry();
            if (oldEntry!=null){
            // A URL page stops its video player and offers a freshly created web view to the
            // cache; any other page only stops its media.
            if (oldEntry.isUrl()){
                if (oldFragment.webView!=null)
                    oldFragment.webView.callJavascript("StopVideoPlayer()");
                String oldLink = oldEntry.getUrl();
                ContentWebView contentWebView = oldFragment.createWebView();
                SoftReference<ContentWebView> softRef = webViewCache.get(oldLink);
                ContentWebView cachedWebView = softRef == null ? null : softRef.get();
                // A live view already cached under the same URL is kept, so the first stored view
                // wins and the new one is not stored.
                if (cachedWebView == null && contentWebView != null) {
                    webViewCache.put(oldLink, new SoftReference<>(contentWebView));
                }}
            else {
                if (oldFragment.webView != null)
                    oldFragment.webView.callJavascript("StopMedia()");
            }
            }
        }
        if (entry.isUrl()){
            String link = entry.getUrl();
            SoftReference<ContentWebView> softRef = webViewCache.get(link);
            ContentWebView cachedWebView = softRef == null ? null : softRef.get();
            // The entry is removed only when the incoming fragment accepts the view, so one cached
            // view is handed out at most once; a rejected view stays cached.
            boolean reused = cachedWebView != null && fragment.isWebViewReady(cachedWebView);
            if (reused) {
                webViewCache.remove(link);
            }
        }

    }

    @Override
    public void onAttach(Activity activity) {
        // Clearing here and in onDetach keeps cached views from outliving the activity they were
        // built with.
        webViewCache.clear();
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && !args.isEmpty()) {
            fragmentData = (ContentFragmentData)args.getSerializable("ARG_CONTENT_FRAGMENT_DATA");
        }
    }

    @Override
    public void onDetach() {
        webViewCache.clear();
        super.onDetach();
    }

    @Override
    public BookContentFragment createFragment(ContentEntry entry, ContentInfo info, NavigationDirection side) {
        if (isTestOrQuestion(entry, info)) {

            int minSize = MaximizeContentFragment.UNSET;
            final BookContentFragment fragment;
            // Tests and questions get the fallback fragment on phones and the maximized fragment
            // on tablets, both with arguments built from the navigation direction.
            if (!UiUtils.isTablet()) fragment = new FallbackContentFragment();
            else fragment = new MaximizeContentFragment();
            fragment.setArguments(MaximizeContentFragment.createArguments(side));
            return fragment;
        } else {
            return super.createFragment(entry, info, side);
        }
    }

    @Override
    public void openContentDefault(ContentEntry entry) {
        openContent(entry, NavigationDirection.BACK, false);
    }
}
