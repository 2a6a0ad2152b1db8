/*
 * Runnable that enables the back and menu buttons from the textbook fragment's history position.
 */
package app.auth.session;

import app.book.content.HistoryStack;

import ru.talrilix.school.library.ContentActivity;

public final class NavButtonsRunnable implements Runnable {
    public final ContentActivity activity;

    public NavButtonsRunnable(ContentActivity contentActivity) {
        this.activity = contentActivity;
    }

    @Override
    public final void run() {
        ContentActivity contentActivity = this.activity;
        HistoryStack historyStack = contentActivity.textbookFragment.history;
        // For a history of size 3, index 2 disables back and enables menu, while index 0 enables
        // back and disables menu.
        contentActivity.backButton.setEnabled(historyStack.currentIndex + 1 < historyStack.size());
        contentActivity.menuButton.setEnabled(historyStack.currentIndex > 0);
    }
}
