package ru.talrilix.school.library.activeguest.core.repository.dao

/**
 * Room data access object of the enters table. Nothing in the app queries it yet, so it declares no queries.
 */
interface EnterDao
