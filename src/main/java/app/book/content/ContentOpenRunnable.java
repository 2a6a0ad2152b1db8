/*
 * Opens the entry carried by a ContentFileParams in a book content fragment. When both the params
 * entry and the fragment's current entry are diagram or interactive content, it stops media in the
 * WebView through JavaScript, releases finished sounds, opens the new entry directly and reports a
 * preview. Otherwise it only reports the entry's appearance to the JavaScript callback, passing no
 * direction.
 */
package app.book.content;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;
import ru.talrilix.school.library.book_content.fragments.ContentWebView;
import ru.talrilix.school.library.book_content.model.ContentFileParams;
import ru.talrilix.school.library.jni.ContentType;

public final /* synthetic */ class ContentOpenRunnable implements Runnable {
    public final /* synthetic */ BookContentFragment fragment;
    public final /* synthetic */ ContentFileParams params;

    @Override
    public final void run() {
        BookContentFragment fragment = this.fragment;
        ContentFileParams params = this.params;
        ContentType oldContentType;
        ContentType contentType;
        oldContentType = params.getEntry().getContentType();
        contentType = fragment.getContentEntry().getContentType();

        // The else branch runs only when both types are diagram or interactive. For example, a
        // diagram params entry over an interactive current entry goes there, while any other type
        // on either side lands here.
        if ((contentType != ContentType.diagram && contentType != ContentType.interactive) ||
                (oldContentType != ContentType.diagram && oldContentType != ContentType.interactive)) {
            fragment.javaScriptCallback.onEntryAppearance(params.getEntry(), null);
        } else {
            ContentWebView webView = fragment.webView;
            if (webView != null) {
                webView.callJavascript("StopMedia();");
            }
            fragment.soundManager.releaseFinished();
            fragment.openContent(params.getEntry());
            fragment.javaScriptCallback.onEntryPreview(params.getEntry());
        }
    }

    public /* synthetic */ ContentOpenRunnable(BookContentFragment fragment, ContentFileParams params) {
        this.fragment = fragment;
        this.params = params;
    }
}
