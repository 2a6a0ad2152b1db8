package ru.talrilix.school.data.model.ui.diary

import app.ui.adapter.Identifiable
import ru.talrilix.school.data.model.SchoolData
import ru.talrilix.school.data.model.StudentData

/**
 * This key is private to the file and nothing shown in the file reads it.
 */
private const val TAG = "ITEM_DIARY"

/**
 * A child of the signed-in parent in the diary choice list, with the child's school.
 */
data class DiaryUiModel(
    override val id: Int,
    val student: StudentData,
    val school: SchoolData
) : Identifiable
