/*
 * Models one notification message from JSON: its ids, name, payload, user time and read status.
 * messageType turns the numeric messageTypeId into a NotificationMessageType each time it is read.
 */
package ru.talrilix.school.library.notification.core.model

import androidx.annotation.Keep
import java.util.Date
import com.google.gson.annotations.SerializedName

@Keep
data class NotificationMessageDTO(
    @SerializedName("message_id")
    val messageId: Long = 0L,
    @SerializedName("message_type_id")
    val messageTypeId: Int = 0,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("data")
    val data: NotificationDataDTO? = null,
    @SerializedName("user_time")
    val userTime: Date? = null,
    @SerializedName("read_status")
    val readStatus: ReadStatusDTO = ReadStatusDTO.NOT_VIEWED,
    @SerializedName("read_status_changed_at")
    val readStatusChangedAt: String? = null){

    /**
     * This property has no backing field, so it is not serialized and is computed again on each
     * access.
     */
    val messageType: NotificationMessageType
        get() =
            when(messageTypeId) {
                // Any id outside 1..5, including the default 0, falls to the else branch, so 7
                // maps to SIMPLE.
                1 -> NotificationMessageType.SIMPLE
                2 -> NotificationMessageType.PERMANENT
                3 -> NotificationMessageType.TECH
                4 -> NotificationMessageType.UNDONE_HOMEWORK
                5 -> NotificationMessageType.RECOMMEND
                else -> NotificationMessageType.SIMPLE
            }

}
