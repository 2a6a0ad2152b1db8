package ru.talrilix.school.data.model.ui.diary

/**
 * This key is private to the file and nothing shown in the file reads it.
 */
private const val TAG = "ITEM_DIARY"
