package ru.talrilix.school.library.database

import androidx.room.RoomDatabase
import ru.talrilix.school.library.database.dao.AppDao

/**
 * База данных для базовых / простых / общих объектов.
 *
 * Пример: реквизиты для авторизации пользователя.
 */
abstract class AppDatabase: RoomDatabase() {
    /**
     * @return DAO для таблицы хранения реквизитов для авторизации.
     */
    abstract fun appDao(): AppDao
}
