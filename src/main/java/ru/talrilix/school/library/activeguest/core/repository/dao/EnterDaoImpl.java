package ru.talrilix.school.library.activeguest.core.repository.dao;

import androidx.room.RoomDatabase;

/**
 * What Room generates for EnterDao: it keeps the database its queries would run on.
 */
public final class EnterDaoImpl implements EnterDao {
    private final RoomDatabase __db;

    public EnterDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }
}
