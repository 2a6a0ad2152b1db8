/*
 * A chat member that can be parcelled, identified by id, and shown by its name.
 */
package ru.talrilix.school.data.model.ui.chat

import android.os.Parcelable
import app.ui.adapter.Identifiable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ChatMemberUiModel(
    override val id: Int,
    val name: String,
    val type: String? = null,
) : Identifiable, Parcelable {

    companion object {
        private const val TAG = "ITEM_CHAT_MEMBER"
    }

    /**
     * Declared in the body, so equals, copy and the parcel leave it out.
     */
    var isSelected: Boolean = false

    override fun toString(): String = name
}
