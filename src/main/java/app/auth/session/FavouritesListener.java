/*
 * Receives results from the textbook fragment and turns the current history entry into a
 * favourite. An entry whose list id belongs to a TextBook word list is stored with the title and
 * surrounding words from the result. Any other entry is stored with the title and words of the
 * current history entry. A UI-thread runnable then reports the addition.
 */
package app.auth.session;

import app.book.BookContentProvider;
import app.book.content.HistoryStack;

import java.util.List;

import ru.talrilix.school.library.ContentActivity;
import ru.talrilix.school.library.book_content.fragments.textbook.TextbookContentFragment;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.jni.WordListType;
import ru.talrilix.school.library.model.FavouritesEntry;
import ru.talrilix.school.library.model.HistoryEntry;

public final class FavouritesListener implements TextbookContentFragment.ResultsListener {
    public final ContentActivity activity;

    public FavouritesListener(ContentActivity contentActivity) {
        this.activity = contentActivity;
    }

    @Override
    public final void onResults(String title, String wordsBefore, String wordsAfter) {
        ContentActivity contentActivity = this.activity;
        HistoryStack historyStack = contentActivity.textbookFragment.history;
        FavouritesEntry favouritesEntry = new FavouritesEntry(historyStack.getCurrentEntry(), title, wordsBefore, wordsAfter);
        BookContentProvider bookContentProvider = ContentActivity.bookProvider;
        boolean inTextBookList = false;
        // The list indexes are read while holding the engine's lock; only the membership flag
        // leaves the block.
        synchronized (bookContentProvider.engine) {
            List<Integer> listIndexes = bookContentProvider.getListIndexes(WordListType.TextBook);
            for (Integer listIndex : listIndexes) {
                if (listIndex.intValue() == favouritesEntry.getListId()) {
                    inTextBookList = true;
                    break;
                }
            }
        }
        if (!inTextBookList) {
            // outside the textbook lists the entry is saved under the current entry's title
            HistoryEntry currentEntry = historyStack.getCurrentEntry();
            ContentEntry entry = currentEntry.getEntry();
            String currentWordsBefore = currentEntry.getWordsBefore();
            String currentWordsAfter = currentEntry.getWordsAfter();
            FavouritesEntry titledEntry = new FavouritesEntry(historyStack.getCurrentEntry(), entry.getTitle(), currentWordsBefore, currentWordsAfter);
            contentActivity.favouritesAdapter.add(titledEntry);
        } else {
            contentActivity.favouritesAdapter.add(favouritesEntry);
        }
        // In both branches the runnable gets the entry built from the result values.
        contentActivity.runOnUiThread(new FavouriteAddRunnable(contentActivity, favouritesEntry));
    }
}
