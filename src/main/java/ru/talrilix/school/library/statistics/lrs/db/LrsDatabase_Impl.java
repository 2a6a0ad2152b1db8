/*
 * Room database storing reports in one table, reports, at schema version 5. Every column is TEXT
 * NOT NULL and id is the primary key, so identifiers and timestamps are kept as strings.
 * createOpenHelper pairs RoomOpenHelper with a delegate that creates, drops and validates that
 * table, and on open stores the connection and starts the invalidation tracker. statementDao
 * lazily builds one ReportDaoImpl bound to this database, and clearAllTables deletes all reports,
 * then checkpoints the WAL and vacuums.
 */
package ru.talrilix.school.library.statistics.lrs.db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import ru.talrilix.school.library.statistics.lrs.dao.ReportDao;
import ru.talrilix.school.library.statistics.lrs.dao.ReportDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class LrsDatabase_Impl extends LrsDatabase {
    /**
     * Volatile for the unlocked read in statementDao, so another thread sees the DAO only once it
     * is fully built.
     */
    public volatile ReportDao reportDao;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // The tracker watches only reports, so observers of this database are notified of changes
        // to that table alone.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "reports");
    }

    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread unless allowed by the builder, because deleting and
        // vacuuming block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete is wrapped in a transaction so that a failure leaves every report in
            // place.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `reports`");
            super.setTransactionSuccessful();
        } finally {
            // Checkpointing and VACUUM happen whether or not the delete succeeded; VACUUM is
            // skipped while an outer transaction is open, since SQLite rejects it there.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration aConfig) {
        // Version 5 of the schema; a file at another version goes through RoomOpenHelper's
        // migration handling, and the first hash equals the one stored in room_master_table below.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(aConfig, new RoomOpenHelper.Delegate(5) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // id is the only key, so two reports with the same id conflict; timestamp is TEXT,
                // so any ordering on it follows string comparison rather than numeric order.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `reports` (`id` TEXT NOT NULL, `status` TEXT NOT NULL, `timestamp` TEXT NOT NULL, `json_body` TEXT NOT NULL, `statistics_type` TEXT NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Keeps exactly one identity row, id 42, by replacing it whenever the tables are
                // created.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '83c7b33977e213fee6d2c5779f770e69')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only reports; room_master_table survives and is overwritten by the next
                // createAllTables.
                _db.execSQL("DROP TABLE IF EXISTS `reports`");
                final List<RoomDatabase.Callback> _callbacks = LrsDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    int _size = _callbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        RoomDatabase.Callback _cb = LrsDatabase_Impl.this.mCallbacks.get(_i);
                        Objects.requireNonNull(_cb);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                final List<RoomDatabase.Callback> _callbacks = LrsDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    int _size = _callbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        RoomDatabase.Callback _cb = LrsDatabase_Impl.this.mCallbacks.get(_i);
                        Objects.requireNonNull(_cb);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The open handle becomes mDatabase and the tracker is initialised on it, so
                // change notifications work from the first query on.
                LrsDatabase_Impl.this.mDatabase = _db;
                LrsDatabase_Impl.this.internalInitInvalidationTracker(_db);
                final List<RoomDatabase.Callback> _callbacks = LrsDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    int _size = _callbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        RoomDatabase.Callback _cb = LrsDatabase_Impl.this.mCallbacks.get(_i);
                        Objects.requireNonNull(_cb);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Drops any FTS sync triggers before migration steps; this schema has no FTS
                // tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Five expected columns, all TEXT NOT NULL without defaults; id has primary-key
                // position 1 and the rest 0, and any difference from the file's real layout fails
                // validation.
                final HashMap<String, TableInfo.Column> _columnsReports = new HashMap<String, TableInfo.Column>(5);
                _columnsReports.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsReports.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
                _columnsReports.put("timestamp", new TableInfo.Column("timestamp", "TEXT", true, 0, null, 1));
                _columnsReports.put("json_body", new TableInfo.Column("json_body", "TEXT", true, 0, null, 1));
                _columnsReports.put("statistics_type", new TableInfo.Column("statistics_type", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysReports = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesReports = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoReports = new TableInfo("reports", _columnsReports, _foreignKeysReports, _indicesReports);
                final TableInfo _existingReports = TableInfo.read(_db, "reports");
                // A mismatch returns both the expected and the found layout in the message.
                if (!_infoReports.equals(_existingReports)) {
                    return new RoomOpenHelper.ValidationResult(false, "reports(ru.talrilix.school.library.statistics.lrs.db.LrsReportEntity).\n"
                            + " Expected:\n" + _infoReports + "\n"
                            + " Found:\n" + _existingReports);
                }
                // Valid only when the reports layout matches exactly.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "83c7b33977e213fee6d2c5779f770e69", "8151d7f435d301dba1d87d7de5d9879f");
        final Context _context = aConfig.context;
        final String _name = aConfig.name;
        // Building the configuration needs a context, so a missing one fails here with an explicit
        // message.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context)
            .name(_name)
            .callback(_openCallback)
            .build();
        // The helper itself comes from the factory in the configuration, opening the file named
        // _name with the callback built above.
        final SupportSQLiteOpenHelper _helper = aConfig.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public ReportDao statementDao() {
        // Double-checked locking: the lock is taken only while reportDao is still null, and the
        // inner check keeps two racing threads from creating two DAOs.
        if (reportDao != null) {
            return reportDao;
        } else {
            synchronized(this) {
                if(reportDao == null) {
                    reportDao = new ReportDaoImpl(this);
                }
                return reportDao;
            }
        }
    }
}
