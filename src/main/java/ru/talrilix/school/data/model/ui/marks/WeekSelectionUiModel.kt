package ru.talrilix.school.data.model.ui.marks

/**
 * Private to this file, so it does not clash with the same-named tag elsewhere.
 */
private const val TAG = "ITEM_WEEK_SELECTION"
