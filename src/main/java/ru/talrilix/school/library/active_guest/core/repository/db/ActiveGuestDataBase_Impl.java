/*
 * Room database for two tables, enters and authorized_enters, at schema version 2.
 * createOpenHelper wraps a delegate in a RoomOpenHelper. That delegate creates both tables and
 * stamps room_master_table with an identity hash, drops them on a destructive reset, and compares
 * the live columns with the expected layout. On open it stores the connection in mDatabase and
 * starts the invalidation tracker, which watches the same two tables named in
 * createInvalidationTracker. guestDao and profileDao each build their DAO on first call and then
 * reuse it, passing this database in, and clearAllTables empties both tables in one transaction.
 */
package ru.talrilix.school.library.active_guest.core.repository.db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import ru.talrilix.school.library.activeguest.core.repository.dao.AuthorizedEnterDao;
import ru.talrilix.school.library.activeguest.core.repository.dao.AuthorizedEnterDaoImpl;
import ru.talrilix.school.library.activeguest.core.repository.dao.EnterDao;
import ru.talrilix.school.library.activeguest.core.repository.dao.EnterDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class ActiveGuestDataBase_Impl extends ActiveGuestDataBase {
    /**
     * Volatile so that the unlocked read in guestDao sees an instance fully published by another
     * thread's synchronized block.
     */
    public volatile EnterDao enterDao;

    /**
     * Cached the same way as enterDao, for profileDao.
     */
    public volatile AuthorizedEnterDao authorizedEnterDao;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // No FTS shadow tables and no views here, so both maps are empty and the tracker watches
        // only the two tables named below; a write to a table not in that list would not notify
        // observers.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "enters","authorized_enters");
    }

    @Override
    public void clearAllTables() {
        // Rejects calls on the main thread unless the builder allowed main-thread queries, because
        // the deletes, checkpoint and VACUUM below block on disk I/O.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so if either statement fails neither table is
            // emptied.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `enters`");
            _db.execSQL("DELETE FROM `authorized_enters`");
            super.setTransactionSuccessful();
        } finally {
            // Runs in finally even after a failure: the full WAL checkpoint copies the log back
            // into the main file, and VACUUM, which SQLite refuses inside a transaction, runs only
            // when no outer transaction is still open.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration aConfig) {
        // Delegate(2) gives the schema version; the first hash string equals the value written
        // into room_master_table below, and RoomOpenHelper uses it to tell whether the file on
        // disk matches this schema.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(aConfig, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // date is the only key of enters, so a second row with the same date conflicts;
                // authorized_enters is keyed by user_type, so each user type holds a single row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `enters` (`date` INTEGER NOT NULL, `info_shown` INTEGER NOT NULL, PRIMARY KEY(`date`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `authorized_enters` (`user_type` TEXT NOT NULL, `date` INTEGER NOT NULL, PRIMARY KEY(`user_type`))");
                // room_master_table keeps one row with id 42; INSERT OR REPLACE overwrites it, so
                // recreating the tables never leaves two identity hashes.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dc22af87a5d6802d49171698ad973e55')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only the data tables; room_master_table stays and is overwritten by the
                // next createAllTables.
                _db.execSQL("DROP TABLE IF EXISTS `enters`");
                _db.execSQL("DROP TABLE IF EXISTS `authorized_enters`");
                final List<RoomDatabase.Callback> _callbacks = ActiveGuestDataBase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    int _size = _callbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        RoomDatabase.Callback _cb = ActiveGuestDataBase_Impl.this.mCallbacks.get(_i);
                        Objects.requireNonNull(_cb);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                final List<RoomDatabase.Callback> _callbacks = ActiveGuestDataBase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    int _size = _callbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        RoomDatabase.Callback _cb = ActiveGuestDataBase_Impl.this.mCallbacks.get(_i);
                        Objects.requireNonNull(_cb);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored before the tracker is initialised, since the tracker is
                // set up on this same live handle.
                ActiveGuestDataBase_Impl.this.mDatabase = _db;
                ActiveGuestDataBase_Impl.this.internalInitInvalidationTracker(_db);
                final List<RoomDatabase.Callback> _callbacks = ActiveGuestDataBase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    int _size = _callbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        RoomDatabase.Callback _cb = ActiveGuestDataBase_Impl.this.mCallbacks.get(_i);
                        Objects.requireNonNull(_cb);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes any FTS sync triggers before migration steps run; this schema declares
                // no FTS tables of its own.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Expected layout: date has primary-key position 1, info_shown position 0, both
                // INTEGER NOT NULL with no default; a renamed column, a changed type or a dropped
                // NOT NULL makes the equals check below fail.
                final HashMap<String, TableInfo.Column> _columnsEnters = new HashMap<String, TableInfo.Column>(2);
                _columnsEnters.put("date", new TableInfo.Column("date", "INTEGER", true, 1, null, 1));
                _columnsEnters.put("info_shown", new TableInfo.Column("info_shown", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysEnters = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesEnters = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoEnters = new TableInfo("enters", _columnsEnters, _foreignKeysEnters, _indicesEnters);
                final TableInfo _existingEnters = TableInfo.read(_db, "enters");
                // On a mismatch the result carries both layouts in its message, and
                // authorized_enters is not checked at all.
                if (!_infoEnters.equals(_existingEnters)) {
                    return new RoomOpenHelper.ValidationResult(false, "enters(ru.talrilix.school.library.active_guest.core.repository.db.LoginEntity).\n"
                            + " Expected:\n" + _infoEnters + "\n"
                            + " Found:\n" + _existingEnters);
                }
                final HashMap<String, TableInfo.Column> _columnsAuthorizedEnters = new HashMap<String, TableInfo.Column>(2);
                _columnsAuthorizedEnters.put("user_type", new TableInfo.Column("user_type", "TEXT", true, 1, null, 1));
                _columnsAuthorizedEnters.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAuthorizedEnters = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAuthorizedEnters = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAuthorizedEnters = new TableInfo("authorized_enters", _columnsAuthorizedEnters, _foreignKeysAuthorizedEnters, _indicesAuthorizedEnters);
                final TableInfo _existingAuthorizedEnters = TableInfo.read(_db, "authorized_enters");
                if (!_infoAuthorizedEnters.equals(_existingAuthorizedEnters)) {
                    return new RoomOpenHelper.ValidationResult(false, "authorized_enters(ru.talrilix.school.library.active_guest.core.repository.db.UserLoginEntity).\n"
                            + " Expected:\n" + _infoAuthorizedEnters + "\n"
                            + " Found:\n" + _existingAuthorizedEnters);
                }
                // Reached only when both tables match their expected layouts.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "dc22af87a5d6802d49171698ad973e55", "e57e552c8d56441f23431a7a288e5437");
        final Context _context = aConfig.context;
        final String _name = aConfig.name;
        // A null context is rejected before any helper is built.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context)
            .name(_name)
            .callback(_openCallback)
            .build();
        // The configured factory, not this class, decides which SQLite helper opens the file named
        // _name with the callback above.
        final SupportSQLiteOpenHelper _helper = aConfig.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public EnterDao guestDao() {
        // Double-checked locking: once the DAO exists the lock is skipped, and the second null
        // check inside the lock stops two threads that both saw null from creating two instances.
        if (enterDao != null) {
            return enterDao;
        } else {
            synchronized(this) {
                if(enterDao == null) {
                    enterDao = new EnterDaoImpl(this);
                }
                return enterDao;
            }
        }
    }

    @Override
    public AuthorizedEnterDao profileDao() {
        // Same once-only creation as guestDao, under the same lock on this.
        if (authorizedEnterDao != null) {
            return authorizedEnterDao;
        } else {
            synchronized(this) {
                if(authorizedEnterDao == null) {
                    authorizedEnterDao = new AuthorizedEnterDaoImpl(this);
                }
                return authorizedEnterDao;
            }
        }
    }
}
