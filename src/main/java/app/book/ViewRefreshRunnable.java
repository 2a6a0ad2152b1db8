/*
 * Invalidates and re-lays out the bridge's web view; VideoJsBridge posts it on each fullscreen
 * start and end.
 */
package app.book;

public final class ViewRefreshRunnable implements Runnable {
    public final VideoJsBridge bridge;

    @Override
    public final void run() {
        VideoJsBridge videoJsBridge = this.bridge;
        videoJsBridge.webView.invalidate();
        videoJsBridge.webView.requestLayout();
    }

    public ViewRefreshRunnable(VideoJsBridge bridge) {
        this.bridge = bridge;
    }
}
