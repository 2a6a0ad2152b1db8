package ru.talrilix.school.library.statistics.lrs.db;

import android.content.Context;

import j1.x.e;
import j1.x.f_2;
import j1.x.g;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Database with the single reports table, schema version 5.
 */
public final class LrsDatabase_Impl extends LrsDatabase {
    public volatile ReportDao reportDao;

    @Override
    public e d() {
        // No shadow tables or views; only reports is tracked.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new e(this, _shadowTablesMap, _viewTables, "reports");
    }

    @Override
    public j1.a0.a.c e(j1.x.a aConfig) {
        // 5 is the schema version; keep it and both hashes in step with the reports definition.
        final g _openCallback = new g(aConfig, new g.a(5) {
            @Override
            public void a(j1.a0.a.b _db) {
                ((j1.a0.a.f.a) _db).i.execSQL("CREATE TABLE IF NOT EXISTS `reports` (`id` TEXT NOT NULL, `status` TEXT NOT NULL, `timestamp` TEXT NOT NULL, `json_body` TEXT NOT NULL, `statistics_type` TEXT NOT NULL, PRIMARY KEY(`id`))");
                ((j1.a0.a.f.a) _db).i.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                ((j1.a0.a.f.a) _db).i.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '83c7b33977e213fee6d2c5779f770e69')");
            }

            @Override
            public void b(j1.a0.a.b _db) {
                ((j1.a0.a.f.a) _db).i.execSQL("DROP TABLE IF EXISTS `reports`");
                final List<f_2.b> _callbacks = LrsDatabase_Impl.this.g;
                if (_callbacks != null) {
                    int _size = _callbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        f_2.b _cb = LrsDatabase_Impl.this.g.get(_i);
                        // Entries are only null-checked here, not called.
                        Objects.requireNonNull(_cb);
                    }
                }
            }

            @Override
            public void c(j1.a0.a.b _db) {
                final List<f_2.b> _callbacks = LrsDatabase_Impl.this.g;
                if (_callbacks != null) {
                    int _size = _callbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        f_2.b _cb = LrsDatabase_Impl.this.g.get(_i);
                        Objects.requireNonNull(_cb);
                    }
                }
            }

            @Override
            public void d(j1.a0.a.b _db) {
                // Set before h so code it triggers finds the database open.
                LrsDatabase_Impl.this.a_4 = _db;
                LrsDatabase_Impl.this.h(_db);
                final List<f_2.b> _callbacks = LrsDatabase_Impl.this.g;
                if (_callbacks != null) {
                    int _size = _callbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        f_2.b _cb = LrsDatabase_Impl.this.g.get(_i);
                        Objects.requireNonNull(_cb);
                    }
                }
            }

            @Override
            public void e(j1.a0.a.b _db) {
            }

            @Override
            public void f(j1.a0.a.b _db) {
                // Runs before the schema check below.
                j1.x.m.b.a(_db);
            }

            @Override
            public g.b g(j1.a0.a.b _db) {
                final HashMap<String, j1.x.m.c.a> _columnsReports = new HashMap<String, j1.x.m.c.a>(5);
                _columnsReports.put("id", new j1.x.m.c.a("id", "TEXT", true, 1, null, 1));
                _columnsReports.put("status", new j1.x.m.c.a("status", "TEXT", true, 0, null, 1));
                _columnsReports.put("timestamp", new j1.x.m.c.a("timestamp", "TEXT", true, 0, null, 1));
                _columnsReports.put("json_body", new j1.x.m.c.a("json_body", "TEXT", true, 0, null, 1));
                _columnsReports.put("statistics_type", new j1.x.m.c.a("statistics_type", "TEXT", true, 0, null, 1));
                final HashSet<j1.x.m.c.b> _foreignKeysReports = new HashSet<j1.x.m.c.b>(0);
                final HashSet<j1.x.m.c.d> _indicesReports = new HashSet<j1.x.m.c.d>(0);
                final j1.x.m.c _infoReports = new j1.x.m.c("reports", _columnsReports, _foreignKeysReports, _indicesReports);
                final j1.x.m.c _existingReports = j1.x.m.c.a(_db, "reports");
                // On mismatch the message carries both the expected and the found table
                // description.
                if (!_infoReports.equals(_existingReports)) {
                    return new g.b(false, "reports(ru.talrilix.school.library.statistics.lrs.db.LrsReportEntity).\n"
                            + " Expected:\n" + _infoReports + "\n"
                            + " Found:\n" + _existingReports);
                }
                return new g.b(true, null);
            }
        }, "83c7b33977e213fee6d2c5779f770e69", "8151d7f435d301dba1d87d7de5d9879f");
        final Context _context = aConfig.b;
        final String _name = aConfig.c;
        // Checked once the callback exists; a null context stops before the helper is built.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final j1.a0.a.c.b _sqliteConfig = new j1.a0.a.c.b(_context, _name, _openCallback);
        final j1.a0.a.c _helper = aConfig.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    public ReportDao statementDao() {
        // Lazy creation guarded by a volatile read and a locked second check, so only one
        // ReportDaoImpl is made.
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
