package ru.talrilix.school.data.model.ui.chat

import android.os.Parcelable
import app.ui.adapter.Identifiable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ChatMemberUiModel(
    val id: Int,
    val name: String,
    val type: String? = null,
) : Identifiable, Parcelable {

    companion object {
        private const val TAG = "ITEM_CHAT_MEMBER"
    }

    /**
     * Declared outside the constructor, so it is left out of equals, copy and the parcel.
     */
    var isSelected: Boolean = false

    /**
     * The prefix keeps member ids apart from other items' ids, e.g. id 5 becomes
     * "ITEM_CHAT_MEMBER5".
     */
    override fun getId(): Any = TAG + id

    override fun toString(): String = name
}
