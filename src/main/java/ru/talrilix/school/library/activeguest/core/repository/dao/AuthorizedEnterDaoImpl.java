package ru.talrilix.school.library.activeguest.core.repository.dao;

import androidx.room.RoomDatabase;

/**
 * What Room generates for AuthorizedEnterDao: it keeps the database its queries would run on.
 */
public final class AuthorizedEnterDaoImpl implements AuthorizedEnterDao {
    private final RoomDatabase __db;

    public AuthorizedEnterDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }
}
