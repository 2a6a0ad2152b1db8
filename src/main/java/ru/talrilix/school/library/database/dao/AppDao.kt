package ru.talrilix.school.library.database.dao

/**
 * Room data access object of the login_data table. Nothing in the app queries it yet, so it declares no queries.
 */
interface AppDao
