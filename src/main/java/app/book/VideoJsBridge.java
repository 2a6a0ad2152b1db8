/*
 * JavaScript interface for the content web view, exposed under two names. It reacts to fullscreen
 * changes and player load by posting runnables that refresh the web view's layout or run the
 * player setup script.
 */
package app.book;

import android.view.View;
import android.webkit.JavascriptInterface;

import app.session.init.AppComponentHolder;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.book_content.fragments.ContentWebView;

@JsBridgeMarker.JsBridgeName({"AndroidInterface", "Interface"})
public class VideoJsBridge implements JsBridgeMarker {
    public final ContentWebView webView;
    public final View overlayView;
    public final View playerView;

    public VideoJsBridge(ContentWebView contentWebView, View imageOverlayView, View playerView) {
        this.webView = contentWebView;
        this.overlayView = imageOverlayView;
        // The player view argument is not used.
        this.playerView = null;
    }

    @JavascriptInterface
    public void onFullscreenStart() {
        Tags.d("onFullscreenStart", "IN_LESSON", "JS_CONTROLLERS");
        AppComponentHolder.instance.post(new ViewRefreshRunnable(this));
    }

    @JavascriptInterface
    public void onFullscreenEnd() {
        Tags.d("onFullscreenEnd", "IN_LESSON", "JS_CONTROLLERS");
        AppComponentHolder.instance.post(new ViewRefreshRunnable(this));
    }

    @JavascriptInterface
    public void onPlayerLoad() {
        AppComponentHolder holder = AppComponentHolder.instance;
        holder.post(new InitScriptRunnable(this));
        if (this.webView.isAttachedToWindow()) {
            LayoutRefreshRunnable layoutRefreshRunnable = new LayoutRefreshRunnable(this);
            holder.post(layoutRefreshRunnable);
            // Repeat the re-layout a few times with growing delays
            int i = 1;
            while (i < 5) {
                // For i = 1 the delay is 50 ms, then i * 250 gives 500, 750 and 1000 ms; with the
                // immediate post that makes five refreshes, all skipped when the web view is
                // detached.
                int delayMillis = i == 1 ? 50 : i * 250;
                AppComponentHolder.instance.postDelayed(layoutRefreshRunnable, delayMillis);
                i++;
            }
        }
    }
}
