/*
 * Discards a String result from a WebView value callback. Any other type throws
 * ClassCastException, and the shared INSTANCE can be reused.
 */
package app.book.content;

import android.webkit.ValueCallback;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;

public final class StringIgnoreCallback implements ValueCallback {
    public static final StringIgnoreCallback INSTANCE = new StringIgnoreCallback();

    @Override
    public final void onReceiveValue(Object o) {
        String value = (String) o;
        int mode = BookContentFragment.DEFAULT_MODE;
    }
}
