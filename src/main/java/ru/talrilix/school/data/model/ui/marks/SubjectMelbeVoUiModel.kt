/*
 * Groups a subject's FinalMarkUiModel entries under its name as one list item.
 */
package ru.talrilix.school.data.model.ui.marks

import app.ui.adapter.Identifiable

private const val ID = "ITEM_SUBJECT_FINAL_MARKS"

data class SubjectMelbeVoUiModel(
    val name: String,
    val marks: ArrayList<FinalMarkUiModel>
) : Identifiable {
    /**
     * Two subjects with the same name get the same id.
     */
    override val id: String
        get() = ID + name
}
