/*
 * History action that moves the ContentViewerFragment's history to a given index, has the fragment
 * restore content for the move from the old entry to the new one, and then runs an optional
 * follow-up action; rollback goes to that follow-up only.
 */
package app.book.content;

import ru.talrilix.school.library.model.HistoryEntry;

/**
 * Переходит к записи истории с заданным индексом, затем выполняет следующее действие
 */
public class HistoryJumpAction extends HistoryAction {
    public final ContentViewerFragment reader;
    public final int position;
    public final HistoryAction fallback;

    public HistoryJumpAction(ContentViewerFragment controller, int position, HistoryAction fallback) {
        reader = controller;
        this.position = position;
        this.fallback = fallback;
    }

    @Override
    public void rollback() {
        if (fallback != null) {
            fallback.rollback();
        }
    }

    @Override
    public void execute() {
        // Both entries are read before the index changes. newEntry is null when position is out of
        // range, and restoreFromHistory is still called in that case.
        HistoryEntry oldEntry = reader.history.getCurrentEntry();
        HistoryEntry newEntry = reader.history.getEntryAt(position);
        HistoryStack recs = reader.history;
        int newIdx = position;
        // With 3 entries, only positions 0 to 2 pass. Position 5 leaves currentIndex unchanged and
        // gives a null newEntry.
        if (newIdx >= 0 && newIdx <= recs.entries.size() - 1) {
            recs.setCurrentIndex(newIdx);
            recs.getEntryAt(newIdx);
        }
        reader.restoreFromHistory(oldEntry, newEntry);
        if (fallback != null) {
            fallback.execute();
        }
    }
}
