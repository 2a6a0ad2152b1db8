/*
 * Holds one journal cell: a student's row, subject and group, the student's attestation period
 * marks, and the chosen period, whose id and type can change in place.
 */
package app.journal.melbevo2

import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.data.model.ui.journal.JournalAttestationPeriodMarksUiModel
import ru.talrilix.school.data.model.ui.journal.PeriodType

data class JournalMelbeVoCell(
    val rowId: Int,
    val studentId: Int,
    val studentName: String,
    val subjectId: Int,
    val groupId: Int,
    val periodMarks: JournalAttestationPeriodMarksUiModel?,
    var selectedPeriodId: Int?,
    var selectedPeriodType: PeriodType,
    val educationType: EducationType
)
