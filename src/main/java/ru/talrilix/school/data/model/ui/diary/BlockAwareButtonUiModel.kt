/*
 * Singleton list item, so every placement shares its fixed id and mutable orgType.
 */
package ru.talrilix.school.data.model.ui.diary

import app.ui.adapter.Identifiable

object BlockAwareButtonUiModel : Identifiable {
    override val id = TAG

    var orgType = ""
}

private const val TAG = "AWARE_BUTTON"
