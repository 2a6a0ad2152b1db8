package ru.talrilix.school.data.model.ui.notification

import app.ui.adapter.Identifiable
import java.util.Date

/**
 * A news item of the news feed. mustBeBig marks the item the feed was opened for, shown expanded.
 */
data class NewsUiModel(
    val index: Int,
    override val id: Int,
    val date: Date,
    val content: String?,
    val title: String?,
    val category: String?,
    val mustBeBig: Boolean
) : Identifiable
