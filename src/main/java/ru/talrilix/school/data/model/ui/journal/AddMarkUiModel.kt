/*
 * Holds the editable state of one mark being added, with every field mutable and defaulted so a
 * form can fill it in step by step.
 */
package ru.talrilix.school.data.model.ui.journal

import app.ui.adapter.Identifiable
import java.util.Date

data class AddMarkUiModel(
        var markId: Int? = null,
        var ecActivityId: Int? = null,

        var markForId: Int? = null,
        var markForName: String? = null,

        var markType: String? = null,
        var markTypeHint: String? = null,
        var markMaxValue: Int? = null,


        var mark: String = "",

        var placeDot: Boolean = false,
        var placeDotDate: Date = Date(),

        var markComment: String? = null
) : Identifiable {
    /**
     * The id is always the same constant, so the list treats every instance as the same item.
     */
    override val id: String get() = TAG
}

private const val TAG = "ITEM_ADD_MARK"
