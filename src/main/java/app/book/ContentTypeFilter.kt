/*
 * Predicate that accepts a content entry only when its content type is neither test nor Chapter.
 */
package app.book

import ru.talrilix.school.library.book_content.model.ContentEntry
import ru.talrilix.school.library.jni.ContentType

object ContentTypeFilter : (ContentEntry) -> Boolean {
    override fun invoke(entry: ContentEntry): Boolean {
        return entry.getContentType() != ContentType.test && entry.getContentType() != ContentType.Chapter
    }
}
