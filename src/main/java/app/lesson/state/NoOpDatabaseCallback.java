package app.lesson.state;

import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

/**
 * Stateless callback; the shared INSTANCE can be reused for any database without side effects.
 */
public final class NoOpDatabaseCallback implements DatabaseProvider.DatabaseCallback {
    public static final NoOpDatabaseCallback INSTANCE = new NoOpDatabaseCallback();

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // only reads the callback registry; there is nothing to run
        SparseArray<DatabaseProvider.DatabaseCallback> callbacks = DatabaseProvider.callbacks;
    }
}
