package ru.talrilix.school.library.statistics.lrs.dao

/**
 * Room data access object of the reports table. Nothing in the app queries it yet, so it declares no queries.
 */
interface ReportDao
