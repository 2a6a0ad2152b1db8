/*
 * Adds an entry to the end of the ContentViewerFragment's history and opens it. Forward entries
 * after the current one are dropped, an equal older entry is removed so that each entry appears
 * once, and the new entry becomes current. After that, any fullscreen or image view is closed and
 * the content is created and shown.
 */
package app.book.content;

import app.auth.session.CommonUtilsKt;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.model.HistoryEntry;

/**
 * Помещаем новую запись в конец истории
 */
public class HistoryPushAction extends HistoryAction {
    public final ContentViewerFragment reader;
    public final ContentEntry entry;
    public final NavigationDirection appearance;

    public HistoryPushAction(ContentViewerFragment controller, ContentEntry dest, NavigationDirection appearance) {
        reader = controller;
        this.entry = dest;
        this.appearance = appearance;
    }

    @Override
    public void execute() {
        Object[] args = {entry.getFullPathString()};
        int initialIndex = ContentViewerFragment.INITIAL_INDEX;
        CommonUtilsKt.logLifecycle(reader.getClass().getSimpleName(), "%s: удалось закрыть старый контент, продолжаем отображение", args);
        HistoryEntry hEntry = new HistoryEntry(entry, appearance);
        HistoryStack history = reader.history;
        // This drops the forward history. For example, with entries [A,B,C,D] and currentIndex 1,
        // only [A,B] is kept.
        if (history.currentIndex + 1 < history.entries.size()) {
            history.entries = history.entries.subList(0, history.currentIndex + 1);
        }
        // Uses HistoryEntry.equals. For example, with [A,B,C], currentIndex 2 and B pushed, B is
        // removed to give [A,C] with index 1, and the add below gives [A,C,B] with index 2.
        if (history.entries.contains(hEntry)) {
            history.entries.remove(hEntry);
            history.setCurrentIndex(history.currentIndex - 1);
        }
        history.entries.add(hEntry);
        // setCurrentIndex also sets backIndex when the new entry's appearance is BACK.
        history.setCurrentIndex(history.currentIndex + 1);
        reader.closeFullscreenOrImage();
        reader.onContentCreate(entry);
        reader.showContent(entry, appearance, entry.getAnchor());
    }
}
