/*
 * Discards a Boolean result from a WebView value callback. Any other type throws
 * ClassCastException, and the shared INSTANCE can be reused.
 */
package app.book.content;

import android.webkit.ValueCallback;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;

public final class BooleanIgnoreCallback implements ValueCallback {
    public static final BooleanIgnoreCallback INSTANCE = new BooleanIgnoreCallback();

    @Override
    public final void onReceiveValue(Object o) {
        Boolean value = (Boolean) o;
        int mode = BookContentFragment.DEFAULT_MODE;
    }
}
