/*
 * Builds preference key strings for book content from the main component id, book id and user id.
 * It reads and writes no preferences itself.
 */
package app.di.context

import android.content.Context
import base.app.util.common.CommonUtils
import ru.talrilix.school.library.model.TextBook
import ru.talrilix.school.library.model.UserProfile

class TextbookPreferences(context: Context) : BasePreferences(context) {

    /**
     * Appends the main component _id, startPage, book id and userId after the prefix, separated by
     * underscores.
     */
    fun getContentKey(profile:UserProfile, book: TextBook, startPage: Int): String {
        return CommonUtils.newBuilder("KEY_CONTENT_TYPE_")
            .append(book.getMainComponent()?._id)
            .append('_')
            .append(startPage)
            .append('_')
            .append(book.id)
            .append('_')
            .append(profile.userId)
            .toString()
    }

    /**
     * Builds the same key as getContentKey but without startPage, so one key covers the whole book
     * for that user.
     */
    fun getContentKeyForBook(profile: UserProfile, book: TextBook): String {
        return CommonUtils.newBuilder("KEY_CONTENT_TYPE_")
            .append(book.getMainComponent()?._id)
            .append('_')
            .append(book.id)
            .append('_')
            .append(profile.userId)
            .toString()
    }
}
