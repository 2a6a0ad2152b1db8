/*
 * Holds one student's journal row. The identity fields are fixed, while marks, attestation-period
 * marks and the selected lesson cell and period can be reassigned. The selected lesson cell and
 * period default to null.
 */
package ru.talrilix.school.data.model.ui.journal

import ru.talrilix.school.data.model.ui.diary.GradeUiModel

/**
 * selectedPeriodType has no default, so every construction must pass one.
 */
data class JournalStudentUiModel(
    val id: Int,
    val position: Int,
    val name: String,
    val fullName: String,
    val educationLevelIds: List<Int> = listOf(),
    val subjectId: Int,
    val groupId: Int,
    var marks: List<GradeUiModel> = listOf(),
    var attestationPeriodsMarks: List<JournalAttestationPeriodMarksUiModel> = listOf(),
    var selectedCellLessonId: Int? = null,
    var selectedPeriodId: Int? = null,
    var selectedPeriodType: PeriodType
)
