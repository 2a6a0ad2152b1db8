/*
 * Receives the result of a script run in a WebView and only logs the script and result under the
 * tag calljs.
 */
package app.book.content;

import android.util.Log;
import android.webkit.ValueCallback;

import app.session.init.AppComponentHolder;
import ru.talrilix.school.library.book_content.fragments.ContentWebView;

public final class JsCallLogCallback implements ValueCallback {
    public final String script;

    public JsCallLogCallback(String script) {
        this.script = script;
    }

    @Override
    public final void onReceiveValue(Object o) {
        String script = this.script;
        // The result must be a String or null; any other type throws ClassCastException.
        String value = (String) o;
        int initialValue = ContentWebView.initialValue;
        // For example, script a() with result 1 logs as a() -> 1.
        String logMessage = String.format("%s -> %s", script, value);
        Object applicationProvider = AppComponentHolder.appProvider;
        Log.d("calljs", logMessage);
    }
}
