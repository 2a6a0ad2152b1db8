/*
 * Room database holding one table, login_data, at schema version 107, keyed by profile_id with
 * four NOT NULL text columns. createOpenHelper supplies a delegate that creates the table and
 * records an identity hash in room_master_table. The same delegate drops the table on a
 * destructive reset, stores the connection and starts the invalidation tracker on open, and
 * compares the live columns with the expected set. appDao creates the single DAO on first call and
 * reuses it, and clearAllTables deletes every row, then checkpoints the WAL and vacuums.
 */
package ru.talrilix.school.library.database;

import android.content.Context;

import ru.talrilix.school.library.database.dao.AppDao;
import ru.talrilix.school.library.database.dao.LoginDataDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so that the unlocked fast path in appDao never sees a partly constructed DAO.
     */
    public volatile AppDao loginDataDao;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only login_data is tracked; there are no shadow tables or views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "login_data");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless main-thread queries were allowed, since the work below
        // blocks on disk.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs inside a transaction, so a failure rolls back and leaves every row
            // in place.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `login_data`");
            super.setTransactionSuccessful();
        } finally {
            // The checkpoint and VACUUM run even if the delete failed; VACUUM is skipped while an
            // enclosing transaction is still open, because SQLite cannot vacuum inside one.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration aConfig) {
        // 107 is the schema version; when the stored version differs, RoomOpenHelper looks for
        // migrations and, depending on the configuration, may call dropAllTables and then
        // createAllTables.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(aConfig, new RoomOpenHelper.Delegate(107) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // profile_id is the only key, so inserting a second row with the same profile_id
                // conflicts; every column is NOT NULL, so a null value in any field is rejected.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `login_data` (`profile_id` INTEGER NOT NULL, `login` TEXT NOT NULL, `password_hash` TEXT NOT NULL, `password_hash_no_salt` TEXT NOT NULL, `user_data` TEXT NOT NULL, PRIMARY KEY(`profile_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // One row with id 42 holds the identity hash; INSERT OR REPLACE keeps it at a
                // single row across recreations.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '70e8a0db1353334654b05e15f31792b3')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only login_data; room_master_table is left for createAllTables to
                // overwrite.
                _db.execSQL("DROP TABLE IF EXISTS `login_data`");
                final List<RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    int _size = _callbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        RoomDatabase.Callback _cb = AppDatabase_Impl.this.mCallbacks.get(_i);
                        Objects.requireNonNull(_cb);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                final List<RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    int _size = _callbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        RoomDatabase.Callback _cb = AppDatabase_Impl.this.mCallbacks.get(_i);
                        Objects.requireNonNull(_cb);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Keeps this connection as the active database and sets up change tracking on it
                // before the callback list is walked.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                final List<RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    int _size = _callbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        RoomDatabase.Callback _cb = AppDatabase_Impl.this.mCallbacks.get(_i);
                        Objects.requireNonNull(_cb);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Clears any FTS sync triggers before migrations run; this schema defines no FTS
                // tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Capacity 5 matches the five columns; profile_id has primary-key position 1 and
                // the others 0, all NOT NULL with no default, so a type change, rename or
                // nullability change fails the comparison.
                final HashMap<String, TableInfo.Column> _columnsLoginData = new HashMap<String, TableInfo.Column>(5);
                _columnsLoginData.put("profile_id", new TableInfo.Column("profile_id", "INTEGER", true, 1, null, 1));
                _columnsLoginData.put("login", new TableInfo.Column("login", "TEXT", true, 0, null, 1));
                _columnsLoginData.put("password_hash", new TableInfo.Column("password_hash", "TEXT", true, 0, null, 1));
                _columnsLoginData.put("password_hash_no_salt", new TableInfo.Column("password_hash_no_salt", "TEXT", true, 0, null, 1));
                _columnsLoginData.put("user_data", new TableInfo.Column("user_data", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLoginData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLoginData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLoginData = new TableInfo("login_data", _columnsLoginData, _foreignKeysLoginData, _indicesLoginData);
                final TableInfo _existingLoginData = TableInfo.read(_db, "login_data");
                // The failure message shows the expected and found layouts side by side.
                if (!_infoLoginData.equals(_existingLoginData)) {
                    return new RoomOpenHelper.ValidationResult(false, "login_data(ru.talrilix.school.library.model.LoginDataEntity).\n"
                            + " Expected:\n" + _infoLoginData + "\n"
                            + " Found:\n" + _existingLoginData);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "70e8a0db1353334654b05e15f31792b3", "39123d54b6153b03a44e1e5fdaeea15e");
        final Context _context = aConfig.context;
        final String _name = aConfig.name;
        // A null context is rejected before the SQLite configuration is built.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context)
            .name(_name)
            .callback(_openCallback)
            .build();
        // The factory from the configuration chooses the helper that opens the file under _name.
        final SupportSQLiteOpenHelper _helper = aConfig.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public AppDao appDao() {
        // First null check avoids the lock once the DAO exists; the second, under the lock,
        // ensures only one LoginDataDaoImpl is ever assigned.
        if (loginDataDao != null) {
            return loginDataDao;
        } else {
            synchronized(this) {
                if(loginDataDao == null) {
                    loginDataDao = new LoginDataDaoImpl(this);
                }
                return loginDataDao;
            }
        }
    }
}
