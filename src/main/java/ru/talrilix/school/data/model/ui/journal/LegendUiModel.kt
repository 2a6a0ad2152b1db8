/*
 * Pairs a legend title with its mark text.
 */
package ru.talrilix.school.data.model.ui.journal

import app.ui.adapter.Identifiable

private const val TAG = "LEGEND"

data class LegendUiModel(var title: String, var mark: String) : Identifiable {
    /**
     * The id is TAG plus the title, so equal titles share an id.
     */
    override val id: String
        get() = TAG + title
}
