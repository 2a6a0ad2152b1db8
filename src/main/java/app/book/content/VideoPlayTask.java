/*
 * Carries a video path and title and, when run, passes them to the fragment's javaScriptCallback
 * through onVideoPlay.
 */
package app.book.content;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;

public final class VideoPlayTask implements Runnable {
    public final BookContentFragment fragment;
    public final String videoPath;
    public final String videoTitle;

    public VideoPlayTask(BookContentFragment fragment, String videoPath, String videoTitle) {
        this.fragment = fragment;
        this.videoPath = videoPath;
        this.videoTitle = videoTitle;
    }

    public final void run() {
        // The listener is read when the task runs, so it must be set by then.
        ContentInteractionListener cb = this.fragment.javaScriptCallback;
        cb.onVideoPlay(videoPath, videoTitle);
    }
}
