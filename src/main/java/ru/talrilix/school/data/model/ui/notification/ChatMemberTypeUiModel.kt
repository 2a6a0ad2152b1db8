/*
 * Wraps a chat member type for selection lists; its id and name both use the toUi label from
 * toString.
 */
package ru.talrilix.school.data.model.ui.notification

import app.ui.adapter.Identifiable

data class ChatMemberTypeUiModel(
    val type: ChatMemberType,
    val orgType: String,
    var isSelected: Boolean = false
) : Identifiable {

    val name = this.toString()

    override val id: Any get() = this.toString()

    override fun toString(): String {
        return type.toUi(orgType)
    }
}
