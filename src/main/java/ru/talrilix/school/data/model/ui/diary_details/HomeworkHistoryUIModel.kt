package ru.talrilix.school.data.model.ui.diary_details

/**
 * Private to this file, so it does not clash with other TAG constants in the same package.
 */
private const val TAG = "ITEM_HOMEWORK_HISTORY"
