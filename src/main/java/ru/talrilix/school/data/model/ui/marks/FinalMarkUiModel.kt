/*
 * Carries one period's final mark for display, with optional avgFive text and that period's
 * grades.
 */
package ru.talrilix.school.data.model.ui.marks

import ru.talrilix.school.data.model.ui.diary.GradeUiModel

data class FinalMarkUiModel(
    val periodId: Int,
    val finalMark: String,
    val avgFive: String? = "",
    val periodMarks: List<GradeUiModel>? = null
)
