/*
 * Runs after the player page loads. It shows the web view, hides the progress indicator tied to
 * the overlay view and shows the player view when there is one. It then runs script that attaches
 * video listeners and assigns the Android handler objects to VideoHandlers and SlideHandlers.
 */
package app.book;

import android.view.View;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;

public final class InitScriptRunnable implements Runnable {
    public final VideoJsBridge bridge;

    @Override
    public final void run() {
        VideoJsBridge videoJsBridge = this.bridge;
        videoJsBridge.webView.setVisibility(View.VISIBLE);
        BookContentFragment.setProgressBarVisibility(View.GONE, videoJsBridge.overlayView);
        View view = videoJsBridge.playerView;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        videoJsBridge.webView.callJavascript("addVideoListenersOnce();\n" + "VideoHandlers = VideoHandlersAndroid;\n" + "SlideHandlers = SlideHandlersAndroid");
    }

    public InitScriptRunnable(VideoJsBridge bridge) {
        this.bridge = bridge;
    }
}
