/*
 * Forces the bridge's web view to redraw and re-measure; VideoJsBridge posts it once and then
 * again after delays.
 */
package app.book;

public final class LayoutRefreshRunnable implements Runnable {
    public final VideoJsBridge bridge;

    @Override
    public final void run() {
        VideoJsBridge videoJsBridge = this.bridge;
        videoJsBridge.webView.invalidate();
        videoJsBridge.webView.requestLayout();
    }

    public LayoutRefreshRunnable(VideoJsBridge bridge) {
        this.bridge = bridge;
    }
}
