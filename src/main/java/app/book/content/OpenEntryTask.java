/*
 * Runnable that, when run, passes a history action to fadeOutIfAttached on the fragment held by a
 * FadeOutCallback.
 */
package app.book.content;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;

public final class OpenEntryTask implements Runnable {
    public final BookContentFragment.FadeOutCallback holder;
    public final HistoryAction action;

    public OpenEntryTask(BookContentFragment.FadeOutCallback holder, HistoryAction action) {
        this.holder = holder;
        this.action = action;
    }

    public final void run() {
        BookContentFragment.FadeOutCallback holder = this.holder;
        HistoryAction action = this.action;
        // The fragment is read from the holder at run time.
        holder.fragment.fadeOutIfAttached(action);
    }
}
