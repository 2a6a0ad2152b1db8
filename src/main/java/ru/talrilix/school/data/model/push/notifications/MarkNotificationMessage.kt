/*
 * A mark push notification that points a profile at a schedule entry with an optional
 * EducationType. The fields are written in the order createFromParcel reads them. The nullable
 * scheduleType is stored as an int flag, followed by the enum constant's name only when the flag
 * is 1.
 */
package ru.talrilix.school.data.model.push.notifications

import android.os.Parcel
import android.os.Parcelable
import app.chat.model.NotificationMessage
import school.app.data.push.notification.model.NotificationType
import ru.talrilix.school.data.model.ui.diary.EducationType

data class MarkNotificationMessage(
    override val profileId: Int,
    override val title: String? = null,
    override val body: String? = null,
    val scheduleId: Int,
    val scheduleType: EducationType?
): NotificationMessage() {
    override val notificationType: NotificationType = NotificationType.MARK

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(profileId)
        parcel.writeString(title)
        parcel.writeString(body)
        parcel.writeInt(scheduleId)
        // When scheduleType is null only 0 is written, so the reader sees 0, reads no string and
        // stays in step with the data.
        if (scheduleType != null) {
            parcel.writeInt(1)
            parcel.writeString(scheduleType.name)
        } else {
            parcel.writeInt(0)
        }
    }

    class Creator: Parcelable.Creator<MarkNotificationMessage> {
        override fun createFromParcel(parcel: Parcel) = MarkNotificationMessage(
            profileId = parcel.readInt(),
            title = parcel.readString(),
            body = parcel.readString(),
            scheduleId = parcel.readInt(),
            scheduleType = if (parcel.readInt() != 0) {
                // valueOf throws IllegalArgumentException if the stored name matches no
                // EducationType constant.
                EducationType.valueOf(parcel.readString()!!)
            } else { null }
        )

        override fun newArray(size: Int) = arrayOfNulls<MarkNotificationMessage>(size)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
