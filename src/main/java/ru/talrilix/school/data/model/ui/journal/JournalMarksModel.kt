/*
 * Carries one student's marks for a schedule item, group and subject in the journal.
 */
package ru.talrilix.school.data.model.ui.journal

import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.data.model.ui.diary.GradeUiModel

/**
 * educationType defaults to GENERAL; isEmpty and marks must always be given.
 */
data class JournalMarksModel(
    val lessonScheduleItemId: Int,
    val studentId: Int,
    val groupId: Int,
    val subjectId: Int,
    val isEmptyId: Int? = null,
    var isEmpty: Boolean,
    var educationType: EducationType = EducationType.GENERAL,
    var marks: List<GradeUiModel>,
)
