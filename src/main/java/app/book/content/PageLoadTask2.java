/*
 * Runnable that passes the fragment's current content entry and position tag to the fragment's
 * JavaScript callback, reading both fields when it runs rather than when it is built.
 */
package app.book.content;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;

public final class PageLoadTask2 implements Runnable {
    public final BookContentFragment fragment;

    @Override
    public final void run() {
        BookContentFragment fragment = this.fragment;
        fragment.javaScriptCallback.onEntryContent(fragment.contentEntry, fragment.positionTag);
    }

    public PageLoadTask2(BookContentFragment fragment) {
        this.fragment = fragment;
    }
}
