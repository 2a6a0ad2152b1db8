package ru.talrilix.school.library.database;

import android.content.Context;

import ru.talrilix.school.library.database.dao.AppDao;
import ru.talrilix.school.library.database.dao.LoginDataDaoImpl;

import j1.x.e;
import j1.x.f_2;
import j1.x.g;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Database with the single login_data table, schema version 107.
 */
public final class AppDatabase_Impl extends AppDatabase {
    public volatile AppDao loginDataDao;

    @Override
    public e d() {
        // Empty maps: no shadow tables or views, only login_data is tracked.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new e(this, _shadowTablesMap, _viewTables, "login_data");
    }

    @Override
    public j1.a0.a.c e(j1.x.a aConfig) {
        // 107 is the schema version; it and both hashes must change together with the table
        // definition, or opening an existing file fails.
        final g _openCallback = new g(aConfig, new g.a(107) {
            @Override
            public void a(j1.a0.a.b _db) {
                ((j1.a0.a.f.a) _db).i.execSQL("CREATE TABLE IF NOT EXISTS `login_data` (`profile_id` INTEGER NOT NULL, `login` TEXT NOT NULL, `password_hash` TEXT NOT NULL, `password_hash_no_salt` TEXT NOT NULL, `user_data` TEXT NOT NULL, PRIMARY KEY(`profile_id`))");
                ((j1.a0.a.f.a) _db).i.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                ((j1.a0.a.f.a) _db).i.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '70e8a0db1353334654b05e15f31792b3')");
            }

            @Override
            public void b(j1.a0.a.b _db) {
                ((j1.a0.a.f.a) _db).i.execSQL("DROP TABLE IF EXISTS `login_data`");
                final List<f_2.b> _callbacks = AppDatabase_Impl.this.g;
                if (_callbacks != null) {
                    int _size = _callbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        f_2.b _cb = AppDatabase_Impl.this.g.get(_i);
                        // Only checks entries for null; no callback is invoked.
                        Objects.requireNonNull(_cb);
                    }
                }
            }

            @Override
            public void c(j1.a0.a.b _db) {
                final List<f_2.b> _callbacks = AppDatabase_Impl.this.g;
                if (_callbacks != null) {
                    int _size = _callbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        f_2.b _cb = AppDatabase_Impl.this.g.get(_i);
                        Objects.requireNonNull(_cb);
                    }
                }
            }

            @Override
            public void d(j1.a0.a.b _db) {
                // Assigned before h so that work started there can use the open handle.
                AppDatabase_Impl.this.a_4 = _db;
                AppDatabase_Impl.this.h(_db);
                final List<f_2.b> _callbacks = AppDatabase_Impl.this.g;
                if (_callbacks != null) {
                    int _size = _callbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        f_2.b _cb = AppDatabase_Impl.this.g.get(_i);
                        Objects.requireNonNull(_cb);
                    }
                }
            }

            @Override
            public void e(j1.a0.a.b _db) {
            }

            @Override
            public void f(j1.a0.a.b _db) {
                // Called before validation runs.
                j1.x.m.b.a(_db);
            }

            @Override
            public g.b g(j1.a0.a.b _db) {
                final HashMap<String, j1.x.m.c.a> _columnsLoginData = new HashMap<String, j1.x.m.c.a>(5);
                // profile_id is the only key column (position 1); every column is NOT NULL, hence
                // true.
                _columnsLoginData.put("profile_id", new j1.x.m.c.a("profile_id", "INTEGER", true, 1, null, 1));
                _columnsLoginData.put("login", new j1.x.m.c.a("login", "TEXT", true, 0, null, 1));
                _columnsLoginData.put("password_hash", new j1.x.m.c.a("password_hash", "TEXT", true, 0, null, 1));
                _columnsLoginData.put("password_hash_no_salt", new j1.x.m.c.a("password_hash_no_salt", "TEXT", true, 0, null, 1));
                _columnsLoginData.put("user_data", new j1.x.m.c.a("user_data", "TEXT", true, 0, null, 1));
                final HashSet<j1.x.m.c.b> _foreignKeysLoginData = new HashSet<j1.x.m.c.b>(0);
                final HashSet<j1.x.m.c.d> _indicesLoginData = new HashSet<j1.x.m.c.d>(0);
                final j1.x.m.c _infoLoginData = new j1.x.m.c("login_data", _columnsLoginData, _foreignKeysLoginData, _indicesLoginData);
                final j1.x.m.c _existingLoginData = j1.x.m.c.a(_db, "login_data");
                // Any difference in column type, nullability or key position, or extra foreign
                // keys or indices, fails validation.
                if (!_infoLoginData.equals(_existingLoginData)) {
                    return new g.b(false, "login_data(ru.talrilix.school.library.model.LoginDataEntity).\n"
                            + " Expected:\n" + _infoLoginData + "\n"
                            + " Found:\n" + _existingLoginData);
                }
                return new g.b(true, null);
            }
        }, "70e8a0db1353334654b05e15f31792b3", "39123d54b6153b03a44e1e5fdaeea15e");
        final Context _context = aConfig.b;
        final String _name = aConfig.c;
        // Checked after the callback is built; a null context stops helper creation with this
        // exception.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final j1.a0.a.c.b _sqliteConfig = new j1.a0.a.c.b(_context, _name, _openCallback);
        final j1.a0.a.c _helper = aConfig.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    public AppDao appDao() {
        // The volatile field plus a second check under the lock give one DAO per instance even
        // when first calls race.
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
