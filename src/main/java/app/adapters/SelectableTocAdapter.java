/*
 * Narrows TocAdapter2 so that rows for chapter entries are disabled while all other entry types
 * stay selectable.
 */
package app.adapters;

import android.content.Context;

import java.util.List;

import app.book.BookContentProvider;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.jni.ContentType;

public class SelectableTocAdapter extends TocAdapter2 {

    public SelectableTocAdapter(
            Context context,
            List<ContentEntry> entries,
            BookContentProvider contentSource) {
        super(context, entries, contentSource);
    }

    @Override
    public boolean isEnabled(int position) {
        ContentEntry entry = entries.get(position);
        ContentType type = entry.getContentType();

        // Reads the adapter's current, possibly filtered, entries, so positions match the rows on
        // screen.
        return type != ContentType.Chapter;
    }
}
