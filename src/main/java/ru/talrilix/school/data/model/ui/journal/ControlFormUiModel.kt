package ru.talrilix.school.data.model.ui.journal

import app.ui.adapter.Identifiable

/**
 * File-private tag, visible only inside this file.
 */
private const val TAG = "ITEM_CONTROL_FORM_SELECTION"

/**
 * A control form (kind of work a mark is given for) in the teacher's selection list; the chosen
 * form's exam flag, weight and grade system go with every mark sent.
 */
data class ControlFormUiModel(
    override val id: Int,
    val name: String?,
    var isSelected: Boolean,
    val isExam: Boolean?,
    val weight: Int?,
    val gradeSystemId: Int?
) : Identifiable
