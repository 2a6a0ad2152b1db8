/*
 * Runnable that opens the favourites store, loads the entries for one lesson id and passes them to
 * an optional callback. An SQLiteException from either step goes to the callback's onError
 * instead.
 */
package app.lesson.state;

import android.database.sqlite.SQLiteException;

import java.util.List;

import ru.talrilix.school.library.model.FavouritesEntry;

public final class FavouritesLoadTask implements Runnable {

    public final FavouritesDataSource store;
    public final long lessonId;
    public final FavouritesDataSource.LoadCallback callback;

    public FavouritesLoadTask(FavouritesDataSource store, long lessonId, FavouritesDataSource.LoadCallback callback) {
        this.store = store;
        this.lessonId = lessonId;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Opening comes first so that loadEntries has a database. If opening fails, the load
            // is skipped and onError is called.
            store.openDatabase();
            List<FavouritesEntry> result = store.loadEntries(lessonId);
            // A null callback is allowed; results and SQLite errors are then dropped without
            // notice.
            if (callback != null) {
                callback.onLoaded(result);
            }
        } catch (SQLiteException e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }
}
