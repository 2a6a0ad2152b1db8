/*
 * Reports a video stop for the given id to the fragment's JavaScript callback. The fragment and id
 * are held from construction until the runnable executes.
 */
package app.book.content;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;

public final /* synthetic */ class VideoStopRunnable implements Runnable {
    public final /* synthetic */ BookContentFragment fragment;
    public final /* synthetic */ String videoId;

    @Override
    public final void run() {
        BookContentFragment fragment = this.fragment;
        String videoId = this.videoId;
        fragment.javaScriptCallback.onVideoStop(videoId);
    }

    public /* synthetic */ VideoStopRunnable(BookContentFragment fragment, String videoId) {
        this.fragment = fragment;
        this.videoId = videoId;
    }
}
