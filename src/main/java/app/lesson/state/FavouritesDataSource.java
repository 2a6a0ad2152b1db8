/*
 * Maps one contact's favourites entries to rows of the favourite_entries table and back.
 * toContentValues builds the row for an entry, taking user_id from the contact rather than from
 * the entry. loadEntries reads back every row for one base id and this contact in id order.
 * LoadCallback declares a loaded/error pair for callers that load entries.
 */
package app.lesson.state;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

import ru.talrilix.school.library.jni.ContentType;
import ru.talrilix.school.library.model.FavouritesEntry;
import ru.talrilix.school.library.user.model.Contact;

public class FavouritesDataSource extends ContactDataSource<FavouritesEntry> {
    public FavouritesDataSource(Contact contact) {
        super(contact);
    }

    public ContentValues toContentValues(FavouritesEntry bookMark) {
        ContentValues values = new ContentValues();
        values.put("user_id", contact.getId());
        values.put("base_id", bookMark.getBaseId());
        values.put("entry_path", bookMark.getFullPathString());
        values.put("entry_title", bookMark.getTitle());
        // The content type is stored as its toString text and rebuilt with ContentType.fromString
        // in loadEntries.
        values.put("entry_type", bookMark.getContentType().toString());
        values.put("sentence", bookMark.getSentence());
        values.put("position", bookMark.getPosition());
        values.put("words_before", bookMark.getWordsBefore());
        values.put("words_after", bookMark.getWordsAfter());
        values.put("bookmark_id", bookMark.getId());
        return values;
    }

    /**
     * Uses the database field directly, and the constructor chain does not open it, so
     * ensureDatabase or openDatabase must run first.
     */
    public final List<FavouritesEntry> loadEntries(long baseId) {
        List<FavouritesEntry> bookMarks = new ArrayList<>();
        String selection = "base_id=" + baseId + " and user_id=" + contact.getId();
        Cursor cursor = database.query(
                "favourite_entries", null, selection, null, null, null, "id ASC");

        // Each row yields one entry, and no matching rows gives an empty list. The stored base_id
        // and user_id are not read back into the entry.
        while (cursor.moveToNext()) {
            String entryPath = cursor.getString(cursor.getColumnIndex("entry_path"));
            String entryTitle = cursor.getString(cursor.getColumnIndex("entry_title"));
            String entryType = cursor.getString(cursor.getColumnIndex("entry_type"));
            String wordsBefore = cursor.getString(cursor.getColumnIndex("words_before"));
            String wordsAfter = cursor.getString(cursor.getColumnIndex("words_after"));
            String sentence = cursor.getString(cursor.getColumnIndex("sentence"));
            int position = cursor.getInt(cursor.getColumnIndex("position"));
            int bookmarkId = cursor.getInt(cursor.getColumnIndex("bookmark_id"));

            FavouritesEntry bookMark =
                    new FavouritesEntry(
                            bookmarkId, entryTitle, entryPath, ContentType.fromString(entryType),
                            sentence, wordsBefore, wordsAfter);
            // Position is set after construction because the constructor call here does not take
            // it.
            bookMark.setPosition(position);
            bookMarks.add(bookMark);
        }
        cursor.close();
        return bookMarks;
    }

    public interface LoadCallback {
        void onLoaded(List<FavouritesEntry> bookMarks);

        void onError(SQLiteException e);
    }
}
