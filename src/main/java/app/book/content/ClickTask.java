/*
 * Carries a click's target id and tag and, when run, passes both to the fragment's
 * javaScriptCallback through onClick.
 */
package app.book.content;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;

public final class ClickTask implements Runnable {
    public final BookContentFragment fragment;
    public final String targetId;
    public final String tag;

    public ClickTask(BookContentFragment fragment, String targetId, String tag) {
        this.fragment = fragment;
        this.targetId = targetId;
        this.tag = tag;
    }

    public final void run() {
        // The listener is read when the task runs, not when it is built, so it must be set by then
        // or this call throws NullPointerException.
        ContentInteractionListener cb = this.fragment.javaScriptCallback;
        cb.onClick(targetId, tag);
    }
}
