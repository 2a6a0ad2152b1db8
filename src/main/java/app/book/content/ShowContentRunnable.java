/*
 * Starts showing a URL in a book content fragment. It gives up if the fragment has no activity;
 * otherwise it calls onContentStart2 and posts a LoadPageRunnable for the URL to the WebView.
 */
package app.book.content;

import base.app.util.common.CommonUtils;
import ru.talrilix.school.library.book_content.fragments.BookContentFragment;

public final /* synthetic */ class ShowContentRunnable implements Runnable {
    public final /* synthetic */ BookContentFragment fragment;
    public final /* synthetic */ String url;

    @Override
    public final void run() {
        BookContentFragment fragment = this.fragment;
        String url = this.url;
        // A fragment with no activity only logs the entry address and stops, so no page load is
        // queued.
        if (fragment.getActivity() == null) {
            CommonUtils.logFragmentClass(fragment, "%s: getActivity() = null, отменяем отображение контента", new Object[]{fragment.contentEntry.getAddress()});
            return;
        }
        fragment.onContentStart2();
        fragment.webView.post(new LoadPageRunnable(fragment, url));
    }

    public /* synthetic */ ShowContentRunnable(BookContentFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }
}
