package ru.talrilix.school.library.active_guest.core.repository.db

import androidx.room.RoomDatabase
import ru.talrilix.school.library.activeguest.core.repository.dao.AuthorizedEnterDao
import ru.talrilix.school.library.activeguest.core.repository.dao.EnterDao

/**
 * Локальная база данных для хранения данных об авторизованных и неавторизованных пользователях.
 */
internal abstract class ActiveGuestDataBase: RoomDatabase() {

    /**
     * DAO for entries of guests who have not signed in, kept apart from authorized profiles.
     */
    abstract fun guestDao(): EnterDao

    /**
     * DAO for entries tied to authorized profiles.
     */
    abstract fun profileDao(): AuthorizedEnterDao
}
