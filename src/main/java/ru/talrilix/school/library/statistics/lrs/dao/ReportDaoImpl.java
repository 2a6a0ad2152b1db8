package ru.talrilix.school.library.statistics.lrs.dao;

import androidx.room.RoomDatabase;

/**
 * What Room generates for ReportDao: it keeps the database its queries would run on.
 */
public final class ReportDaoImpl implements ReportDao {
    private final RoomDatabase __db;

    public ReportDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }
}
