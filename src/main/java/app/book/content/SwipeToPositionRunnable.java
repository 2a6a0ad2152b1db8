package app.book.content;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;

/**
 * Asks the fragment's JavaScript callback to swipe to the given position. The fragment and
 * position are held from construction until the runnable executes.
 */
public final /* synthetic */ class SwipeToPositionRunnable implements Runnable {
    public final /* synthetic */ BookContentFragment fragment;
    public final /* synthetic */ int position;

    @Override
    public final void run() {
        BookContentFragment fragment = this.fragment;
        int position = this.position;
        fragment.javaScriptCallback.swipeToPosition(position);
    }

    public /* synthetic */ SwipeToPositionRunnable(BookContentFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }
}
