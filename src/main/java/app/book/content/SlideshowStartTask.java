/*
 * Carries a slideshow id and, when run, passes it to the fragment's javaScriptCallback through
 * onSlideshowStart; the listener is read at run time.
 */
package app.book.content;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;

public final class SlideshowStartTask implements Runnable {
    public final BookContentFragment fragment;
    public final String slideshowId;

    public SlideshowStartTask(BookContentFragment fragment, String slideshowId) {
        this.fragment = fragment;
        this.slideshowId = slideshowId;
    }

    public final void run() {
        ContentInteractionListener cb = this.fragment.javaScriptCallback;
        cb.onSlideshowStart(slideshowId);
    }
}
