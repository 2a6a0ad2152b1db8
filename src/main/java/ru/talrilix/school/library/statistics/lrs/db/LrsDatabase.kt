package ru.talrilix.school.library.statistics.lrs.db

import androidx.room.RoomDatabase
import ru.talrilix.school.library.statistics.lrs.dao.ReportDao

/**
 * База данных для хранения необработанных запросов на отправку статистики в LRS.
 */
internal abstract class LrsDatabase: RoomDatabase() {

    /**
     * @return DAO для таблицы хранения необработанных запросов на отправку статистики в LRS.
     */
    abstract fun statementDao(): ReportDao
}
