/*
 * A news push notification that can travel through a Parcel. profileId, title, body and newsId are
 * written and read back in the same order. notificationType is always NEWS and is not written to
 * the parcel.
 */
package ru.talrilix.school.data.model.push.notifications

import android.os.Parcel
import android.os.Parcelable
import app.chat.model.NotificationMessage
import school.app.data.push.notification.model.NotificationType

data class NewsNotificationMessage(
    override val profileId: Int,
    override val title: String? = null,
    override val body: String? = null,
    val newsId: Int
): NotificationMessage() {
    /**
     * The type is inferred from the NEWS constant, and the value is rebuilt on each read rather
     * than parcelled.
     */
    override val notificationType = NotificationType.NEWS

    /**
     * This order must match createFromParcel, since a Parcel is read back position by position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(profileId)
        parcel.writeString(title)
        parcel.writeString(body)
        parcel.writeInt(newsId)
    }

    class Creator: Parcelable.Creator<NewsNotificationMessage> {
        override fun createFromParcel(parcel: Parcel) = NewsNotificationMessage(
            profileId = parcel.readInt(),
            title = parcel.readString(),
            body = parcel.readString(),
            newsId = parcel.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<NewsNotificationMessage>(size)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
