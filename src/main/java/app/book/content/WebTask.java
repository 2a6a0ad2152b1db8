/*
 * Carries a URL and, when run, passes it to the fragment's javaScriptCallback through onWeb; the
 * listener is read at run time.
 */
package app.book.content;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;

public final class WebTask implements Runnable {
    public final BookContentFragment fragment;
    public final String url;

    public WebTask(BookContentFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    public final void run() {
        ContentInteractionListener cb = this.fragment.javaScriptCallback;
        cb.onWeb(url);
    }
}
