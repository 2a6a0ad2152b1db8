/*
 * A chat-message push notification that can travel through a Parcel. writeToParcel writes
 * profileId, title, body and chatId, and Creator reads them back in the same order.
 * notificationType is a fixed CHAT_MESSAGE constant, so it is never written.
 */
package ru.talrilix.school.data.model.push.notifications

import android.os.Parcel
import android.os.Parcelable
import app.chat.model.NotificationMessage
import school.app.data.push.notification.model.NotificationType

data class ChatMessageNotificationMessage(
    override val profileId: Int,
    override val title: String? = null,
    override val body: String? = null,
    val chatId: Int
): NotificationMessage() {
    override val notificationType: NotificationType = NotificationType.CHAT_MESSAGE

    /**
     * The write order must match createFromParcel exactly; title and body may be null because
     * writeString accepts null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(profileId)
        parcel.writeString(title)
        parcel.writeString(body)
        parcel.writeInt(chatId)
    }

    class Creator: Parcelable.Creator<ChatMessageNotificationMessage> {
        override fun createFromParcel(parcel: Parcel) = ChatMessageNotificationMessage(
            profileId = parcel.readInt(),
            title = parcel.readString(),
            body = parcel.readString(),
            chatId = parcel.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<ChatMessageNotificationMessage>(size)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
