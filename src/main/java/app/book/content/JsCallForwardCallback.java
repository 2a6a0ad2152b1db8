/*
 * Receives the result of a script run in a WebView, logs the script and result under the tag
 * calljs, and then passes the same result to the wrapped callback.
 */
package app.book.content;

import android.util.Log;
import android.webkit.ValueCallback;

import app.session.init.AppComponentHolder;
import ru.talrilix.school.library.book_content.fragments.ContentWebView;

public final class JsCallForwardCallback implements ValueCallback {
    public final String script;
    public final ValueCallback callback;

    public JsCallForwardCallback(String script, ValueCallback callback) {
        this.script = script;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object o) {
        String script = this.script;
        ValueCallback callback = this.callback;
        // The result must be a String or null; any other type throws ClassCastException before
        // anything is logged.
        String value = (String) o;
        int initialValue = ContentWebView.initialValue;
        // For example, script a() with result 1 logs as a() -> 1.
        String logMessage = String.format("%s -> %s", script, value);
        Object applicationProvider = AppComponentHolder.appProvider;
        Log.d("calljs", logMessage);
        // The wrapped callback must be non-null, and it receives the value only after logging.
        callback.onReceiveValue(value);
    }
}
