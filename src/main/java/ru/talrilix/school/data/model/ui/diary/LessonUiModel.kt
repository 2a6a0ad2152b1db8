package ru.talrilix.school.data.model.ui.diary

/**
 * File-private, so this identifier is visible only within LessonUiModel.kt.
 */
private const val ID = "ITEM_LESSON"
