package ru.talrilix.school.data.model.ui.marks

/**
 * Same tag value as the week selection file; nothing here distinguishes period items by it.
 */
private const val TAG = "ITEM_WEEK_SELECTION"
