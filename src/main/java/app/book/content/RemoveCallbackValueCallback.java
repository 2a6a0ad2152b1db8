/*
 * ValueCallback that receives a string result, cancels the fragment's pending timeout runnable on
 * its handler, and then passes the string on to the wrapped ContentValueCallback.
 */
package app.book.content;

import android.webkit.ValueCallback;

import app.lesson.modal.ContentValueCallback;
import ru.talrilix.school.library.book_content.fragments.BookContentFragment;

public final /* synthetic */ class RemoveCallbackValueCallback implements ValueCallback {
    public final /* synthetic */ BookContentFragment fragment;
    public final /* synthetic */ Runnable timeout;
    public final /* synthetic */ ContentValueCallback callback;

    @Override
    public final void onReceiveValue(Object o) {
        BookContentFragment fragment = this.fragment;
        Runnable timeout = this.timeout;
        ContentValueCallback callback = this.callback;
        String value = (String) o;
        // Removing the timeout before forwarding keeps it from firing once the value has arrived.
        // If the timeout already ran, the removal does nothing.
        fragment.handler.removeCallbacks(timeout);
        callback.onReceiveValue(value);
    }

    public /* synthetic */ RemoveCallbackValueCallback(BookContentFragment baseContentFragment, Runnable runnable, ContentValueCallback thenValueCallback) {
        super();
        this.fragment = baseContentFragment;
        this.timeout = runnable;
        this.callback = thenValueCallback;
    }
}
