/*
 * Carries a URL, title, width and height and, when run, passes them to the fragment's
 * javaScriptCallback through onZoneChanged.
 */
package app.book.content;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;

public final class PositionTask implements Runnable {
    public final BookContentFragment fragment;
    public final String url;
    public final String title;
    public final int width;
    public final int height;

    public PositionTask(BookContentFragment fragment, String url, String title, int width, int height) {
        this.fragment = fragment;
        this.url = url;
        this.title = title;
        this.width = width;
        this.height = height;
    }

    public final void run() {
        ContentInteractionListener cb = this.fragment.javaScriptCallback;
        // The arguments are passed in the order of the interface declaration: url, title, width,
        // height.
        cb.onZoneChanged(url, title, width, height);
    }
}
