package ru.talrilix.school.library.active_guest.core.repository.db;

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
 * Database holding the enters and authorized_enters tables; schema version 2. Each DAO is built
 * lazily and at most once per instance.
 */
public final class ActiveGuestDataBase_Impl extends ActiveGuestDataBase {
    public volatile EnterDao enterDao;

    public volatile AuthorizedEnterDao authorizedEnterDao;

    @Override
    public e d() {
        // Both maps stay empty: there are no shadow tables or views, so only the two real tables
        // are passed on for change tracking.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new e(this, _shadowTablesMap, _viewTables, "enters","authorized_enters");
    }

    @Override
    public j1.a0.a.c e(j1.x.a aConfig) {
        // The 2 is the schema version; changing the CREATE statements or the check below without
        // also changing this number and both hashes makes open fail.
        final g _openCallback = new g(aConfig, new g.a(2) {
            @Override
            public void a(j1.a0.a.b _db) {
                ((j1.a0.a.f.a) _db).i.execSQL("CREATE TABLE IF NOT EXISTS `enters` (`date` INTEGER NOT NULL, `info_shown` INTEGER NOT NULL, PRIMARY KEY(`date`))");
                ((j1.a0.a.f.a) _db).i.execSQL("CREATE TABLE IF NOT EXISTS `authorized_enters` (`user_type` TEXT NOT NULL, `date` INTEGER NOT NULL, PRIMARY KEY(`user_type`))");
                ((j1.a0.a.f.a) _db).i.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                ((j1.a0.a.f.a) _db).i.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dc22af87a5d6802d49171698ad973e55')");
            }

            // Drops only the entity tables; room_master_table stays and its row is rewritten when
            // the tables are created again.
            @Override
            public void b(j1.a0.a.b _db) {
                ((j1.a0.a.f.a) _db).i.execSQL("DROP TABLE IF EXISTS `enters`");
                ((j1.a0.a.f.a) _db).i.execSQL("DROP TABLE IF EXISTS `authorized_enters`");
                final List<f_2.b> _callbacks = ActiveGuestDataBase_Impl.this.g;
                if (_callbacks != null) {
                    int _size = _callbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        f_2.b _cb = ActiveGuestDataBase_Impl.this.g.get(_i);
                        // The loop only checks each registered callback for null; it calls none of
                        // them.
                        Objects.requireNonNull(_cb);
                    }
                }
            }

            @Override
            public void c(j1.a0.a.b _db) {
                final List<f_2.b> _callbacks = ActiveGuestDataBase_Impl.this.g;
                if (_callbacks != null) {
                    int _size = _callbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        f_2.b _cb = ActiveGuestDataBase_Impl.this.g.get(_i);
                        Objects.requireNonNull(_cb);
                    }
                }
            }

            @Override
            public void d(j1.a0.a.b _db) {
                // The handle is stored before h runs, so anything h triggers already sees the open
                // database.
                ActiveGuestDataBase_Impl.this.a_4 = _db;
                ActiveGuestDataBase_Impl.this.h(_db);
                final List<f_2.b> _callbacks = ActiveGuestDataBase_Impl.this.g;
                if (_callbacks != null) {
                    int _size = _callbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        f_2.b _cb = ActiveGuestDataBase_Impl.this.g.get(_i);
                        Objects.requireNonNull(_cb);
                    }
                }
            }

            @Override
            public void e(j1.a0.a.b _db) {
            }

            @Override
            public void f(j1.a0.a.b _db) {
                // Runs before the schema check, presumably to bring the file into a state where
                // the check can succeed.
                j1.x.m.b.a(_db);
            }

            @Override
            public g.b g(j1.a0.a.b _db) {
                final HashMap<String, j1.x.m.c.a> _columnsEnters = new HashMap<String, j1.x.m.c.a>(2);
                // The fourth argument is the column's position in the primary key: 1 for date, 0
                // for columns outside the key.
                _columnsEnters.put("date", new j1.x.m.c.a("date", "INTEGER", true, 1, null, 1));
                _columnsEnters.put("info_shown", new j1.x.m.c.a("info_shown", "INTEGER", true, 0, null, 1));
                final HashSet<j1.x.m.c.b> _foreignKeysEnters = new HashSet<j1.x.m.c.b>(0);
                final HashSet<j1.x.m.c.d> _indicesEnters = new HashSet<j1.x.m.c.d>(0);
                final j1.x.m.c _infoEnters = new j1.x.m.c("enters", _columnsEnters, _foreignKeysEnters, _indicesEnters);
                final j1.x.m.c _existingEnters = j1.x.m.c.a(_db, "enters");
                // The first mismatch returns at once, so a bad enters table hides any problem in
                // authorized_enters.
                if (!_infoEnters.equals(_existingEnters)) {
                    return new g.b(false, "enters(ru.talrilix.school.library.active_guest.core.repository.db.LoginEntity).\n"
                            + " Expected:\n" + _infoEnters + "\n"
                            + " Found:\n" + _existingEnters);
                }
                final HashMap<String, j1.x.m.c.a> _columnsAuthorizedEnters = new HashMap<String, j1.x.m.c.a>(2);
                _columnsAuthorizedEnters.put("user_type", new j1.x.m.c.a("user_type", "TEXT", true, 1, null, 1));
                _columnsAuthorizedEnters.put("date", new j1.x.m.c.a("date", "INTEGER", true, 0, null, 1));
                final HashSet<j1.x.m.c.b> _foreignKeysAuthorizedEnters = new HashSet<j1.x.m.c.b>(0);
                final HashSet<j1.x.m.c.d> _indicesAuthorizedEnters = new HashSet<j1.x.m.c.d>(0);
                final j1.x.m.c _infoAuthorizedEnters = new j1.x.m.c("authorized_enters", _columnsAuthorizedEnters, _foreignKeysAuthorizedEnters, _indicesAuthorizedEnters);
                final j1.x.m.c _existingAuthorizedEnters = j1.x.m.c.a(_db, "authorized_enters");
                if (!_infoAuthorizedEnters.equals(_existingAuthorizedEnters)) {
                    return new g.b(false, "authorized_enters(ru.talrilix.school.library.active_guest.core.repository.db.UserLoginEntity).\n"
                            + " Expected:\n" + _infoAuthorizedEnters + "\n"
                            + " Found:\n" + _existingAuthorizedEnters);
                }
                // Reached only when both tables match column for column with no foreign keys or
                // indices.
                return new g.b(true, null);
            }
        }, "dc22af87a5d6802d49171698ad973e55", "e57e552c8d56441f23431a7a288e5437");
        final Context _context = aConfig.b;
        final String _name = aConfig.c;
        // The context is checked only after the callback is built, so a null context fails here,
        // before any helper exists.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final j1.a0.a.c.b _sqliteConfig = new j1.a0.a.c.b(_context, _name, _openCallback);
        final j1.a0.a.c _helper = aConfig.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    public EnterDao guestDao() {
        // Double-checked locking: the volatile read skips the lock once set, and the second null
        // test inside the lock stops two threads each creating a DAO.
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
        // Same lazy pattern as guestDao, sharing this instance as the lock.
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
