package ru.talrilix.school.data.model.ui.journal_class

/**
 * Label for log messages in this file.
 */
private const val TAG = "JOURNAL_SUBJECT"
