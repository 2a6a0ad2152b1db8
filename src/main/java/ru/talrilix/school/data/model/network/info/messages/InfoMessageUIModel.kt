package ru.talrilix.school.data.model.network.info.messages

import app.ui.adapter.Identifiable

/**
 * One system message as the info screen shows it: its pages, in the order they are shown.
 */
data class InfoMessageUIModel(
    val messageId: Int?,
    val category: String?,
) : Identifiable {

    val pages: MutableList<InfoMessagePageUIModel> = mutableListOf()

    override val id: String
        get() = "ITEM_INFO_MESSAGE$messageId"
}
