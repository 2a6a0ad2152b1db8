package app.book;

import android.webkit.JavascriptInterface;

/**
 * Exposes a method to JavaScript so that page calls to it succeed.
 */
public class VideoFixBridge {

    // Called from JavaScript; does nothing.
    @JavascriptInterface
    @SuppressWarnings({"UnusedParameters", "unused"})
    public void openVideoFix(final String url) {
    }
}
