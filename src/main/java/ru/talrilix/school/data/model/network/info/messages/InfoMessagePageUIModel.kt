/*
 * One page of an info message ready for display, with a list id built from its position.
 */
package ru.talrilix.school.data.model.network.info.messages

import android.graphics.Bitmap
import app.ui.adapter.Identifiable as ListItem

data class InfoMessagePageUIModel(
    val numberInList: Int,
    val type: String?,
    val title: String?,
    val message: String?,
    val picture: Bitmap?,
    val picturePath: String?,
    val isOkShow: Boolean,
) : ListItem {
    /**
     * Equal numberInList values give equal ids.
     */
    override val id: String
        get() = "ITEM_INFO_MESSAGE_PAGE${numberInList}"
}
