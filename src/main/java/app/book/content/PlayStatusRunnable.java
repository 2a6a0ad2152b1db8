/*
 * Passes a play status string to the page in the fragment's WebView by calling its
 * changePlayStatus JavaScript function.
 */
package app.book.content;

import static base.app.util.common.CommonUtils.newBuilder;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;

public final /* synthetic */ class PlayStatusRunnable implements Runnable {
    public final /* synthetic */ BookContentFragment fragment;
    public final /* synthetic */ String status;

    @Override
    public final void run() {
        BookContentFragment fragment = this.fragment;
        String status = this.status;
        // The status is wrapped in single quotes, so "paused" produces the script
        // changePlayStatus('paused').
        fragment.webView.callJavascript(newBuilder("changePlayStatus('").append(status).append("')").toString());
    }

    public /* synthetic */ PlayStatusRunnable(BookContentFragment fragment, String status) {
        this.fragment = fragment;
        this.status = status;
    }
}
