package ru.talrilix.school.data.model.ui.attendance

/**
 * This constant is private, so it is visible only inside this file.
 */
private const val TAG = "EVENT_ITEM"
