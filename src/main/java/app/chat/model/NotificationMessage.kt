package app.chat.model

import android.os.Parcelable
import school.app.data.push.notification.model.NotificationType

/**
 * A diary push as the app passes it on: to the notification it shows and, through the
 * notification's intent, to MainActivity, which opens the screen the push is about.
 */
abstract class NotificationMessage : Parcelable {

    /**
     * The profile the push is addressed to.
     */
    abstract val profileId: Int

    abstract val title: String?

    abstract val body: String?

    abstract val notificationType: NotificationType

    override fun describeContents(): Int = 0
}
