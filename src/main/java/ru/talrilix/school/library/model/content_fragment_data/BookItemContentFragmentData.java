/*
 * Adapts a lesson-stage book item into content fragment data. The constructor resolves the content
 * type from the item's path once. createEntry later turns the path and that type into a
 * ContentEntry, or into a URL entry for URL items. Spent time is always 0.
 */
package ru.talrilix.school.library.model.content_fragment_data;

import app.lesson.modal.ContentTypes;

import java.util.Map;

import ru.talrilix.school.library.api2.model.BookItem;
import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.book_content.model.AtomicContentEntry;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.jni.ContentType;

public class BookItemContentFragmentData extends ContentFragmentData {
    private static final long serialVersionUID = 1L;
    private final BookItem item;
    private final String contentPath;
    /**
     * Null means a DATF path whose type could not be resolved, which createEntry later turns into
     * text. It is not final because createEntry rewrites it.
     */
    private ContentType contentType;


    public BookItemContentFragmentData(LessonStageBookItem bookItem) {
        // Only DATF paths have their type looked up. Every other path kind gets Unknown.
        if (LessonStageBookItem.PathType.isDatf(bookItem.getPathType())) {
            Map<String, ContentType> CONTENT_TYPES = ContentTypes.contentTypes;
            ContentType type = null;
            // A lookup failure is printed and then handled like an unresolved type, leaving
            // contentType null.
            try {
                type = ContentType.getContentType(bookItem.getContentPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (type != null) {
                contentType = type;
            } else {
                contentType = null;
            }
        } else {
            contentType = ContentType.Unknown;
        }
        contentPath = bookItem.getContentPath();
        item = bookItem.getBookItem();
    }

    @Override
    public boolean contentIsQuestion() {
        return contentType == ContentType.question;
    }

    @Override
    public ContentEntry createEntry() {
        // Checks the path type of the wrapped BookItem rather than the lesson-stage item the
        // constructor looked at. URL items ignore contentType entirely.
        if (item.getPathType() == LessonStageBookItem.PathType.URL) {
            return ContentEntry.createUrlContentEntry(item.getPath());
        }
        if (contentType == null) {
            contentType = ContentType.text;
        }
        // If the ContentEntry constructor throws, an AtomicContentEntry is built from the same
        // path and type instead.
        try {
            return new ContentEntry("", contentPath, null, contentType);
        } catch (Exception e) {
            return new AtomicContentEntry(contentPath, contentType);
        }
    }

    @Override
    public long getSpentTime() {
        return 0;
    }


}
