/*
 * Forwards a slideshow stop for the given id to the fragment's JavaScript callback. The fragment
 * and id are held from construction until the runnable executes.
 */
package app.book.content;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;

public final /* synthetic */ class SlideshowStopRunnable implements Runnable {
    public final /* synthetic */ BookContentFragment fragment;
    public final /* synthetic */ String slideshowId;

    @Override
    public final void run() {
        BookContentFragment fragment = this.fragment;
        String slideshowId = this.slideshowId;
        fragment.javaScriptCallback.onSlideshowStop(slideshowId);
    }

    public /* synthetic */ SlideshowStopRunnable(BookContentFragment fragment, String slideshowId) {
        this.fragment = fragment;
        this.slideshowId = slideshowId;
    }
}
