package ru.talrilix.school.data.model.ui.marks

import app.ui.adapter.Identifiable
import ru.talrilix.school.data.model.ui.diary.GradeUiModel

private const val ID = "ITEM_MARK_SUBJECT"

data class SubjectMarkUiModel(
    val name: String? = null,
    val marks: List<GradeUiModel>,
    val periodMarks: List<GradeUiModel>,
    val term: String,
    val termBounds: String,
    val termMark: String,
    val periodMark: String
) : Identifiable {
    /**
     * Identity comes from name and termBounds; rows for different subjects sharing the same
     * bounds get distinct ids.
     */
    override val id: String
        get() = ID + name + termBounds
}
