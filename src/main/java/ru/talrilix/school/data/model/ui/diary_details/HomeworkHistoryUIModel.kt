package ru.talrilix.school.data.model.ui.diary_details

import app.ui.adapter.Identifiable
import ru.talrilix.school.data.model.ui.diary.LessonUiModel
import java.util.Date

/**
 * Private to this file, so it does not clash with other TAG constants in the same package.
 */
private const val TAG = "ITEM_HOMEWORK_HISTORY"

/**
 * One homework in a subject's homework history: the day it is due, the task text (null when the
 * teacher set none) and the lesson it was set for, opened on tap.
 */
data class HomeworkHistoryUIModel(
    override val id: Int,
    val date: Date?,
    val task: String?,
    val lessonUIModel: LessonUiModel?
) : Identifiable
