/*
 * Declares history events: entry selected, history changed, navigation update and dismiss. The
 * stub implements all four as empty methods, so a listener can override only the ones it needs.
 */
package app.book.content;

import ru.talrilix.school.library.book_content.model.ContentEntry;

/**
 * Слушатель событий истории.
 */

public interface HistoryListener {
    void onEntrySelected(ContentEntry entry);

    void onHistoryChanged();

    void onNavigationUpdate();

    void onDismiss();

    class HistoryListenerStub implements HistoryListener {
        @Override
        public void onEntrySelected(ContentEntry entry) {
        }

        @Override
        public void onHistoryChanged() {
        }

        @Override
        public void onNavigationUpdate() {
        }

        @Override
        public void onDismiss() {
        }
    }
}
