package ru.talrilix.school.data.model.ui.journal

/**
 * File-private tag, visible only inside this file.
 */
private const val TAG = "ITEM_CONTROL_FORM_SELECTION"
