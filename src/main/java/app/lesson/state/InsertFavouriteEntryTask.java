/*
 * Inserts one FavouritesEntry into favourite_entries as a Runnable, converting it with the data
 * source's toContentValues and writing it inside a transaction.
 */
package app.lesson.state;

import android.content.ContentValues;

import ru.talrilix.school.library.model.FavouritesEntry;

public final class InsertFavouriteEntryTask implements Runnable {
    public final FavouritesDataSource store;
    public final FavouritesEntry entry;
    public InsertFavouriteEntryTask(FavouritesDataSource store, FavouritesEntry entry) {
        this.store = store;
        this.entry = entry;
    }

    @Override
    public final void run() {
        FavouritesDataSource store = this.store;
        FavouritesEntry entry = this.entry;
        store.openDatabase();
        try {
            ContentValues values = store.toContentValues(entry);
            store.database.beginTransaction();
            // Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE, so a row that clashes on a
            // unique key is replaced by this one instead of failing.
            store.database.insertWithOnConflict("favourite_entries", null, values, 5);
            store.database.setTransactionSuccessful();
        } finally {
            store.endTransaction();
        }
    }
}
