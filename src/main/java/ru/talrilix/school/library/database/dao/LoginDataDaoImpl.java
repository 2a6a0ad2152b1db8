package ru.talrilix.school.library.database.dao;

import androidx.room.RoomDatabase;

/**
 * What Room generates for AppDao: it keeps the database its queries would run on.
 */
public final class LoginDataDaoImpl implements AppDao {
    private final RoomDatabase __db;

    public LoginDataDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }
}
