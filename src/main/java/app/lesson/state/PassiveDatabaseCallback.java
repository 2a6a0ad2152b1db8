package app.lesson.state;

import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

/**
 * Stateless callback; the shared INSTANCE is reusable and onCreate changes nothing.
 */
public final class PassiveDatabaseCallback implements DatabaseProvider.DatabaseCallback {
    public static final PassiveDatabaseCallback INSTANCE = new PassiveDatabaseCallback();

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // only reads the callback registry; there is nothing to run
        SparseArray<DatabaseProvider.DatabaseCallback> callbacks = DatabaseProvider.callbacks;
    }
}
