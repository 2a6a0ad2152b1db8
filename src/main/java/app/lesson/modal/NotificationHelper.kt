/*
 * Builds notification builders tied to per-category channels, creating a channel on first use.
 * createNotificationBuilder asks getChannelId for the channel on Android O and later, then sets
 * priority and defaults by category. getChannelId maps the category to a fixed id or a
 * string-resource id. It registers a channel only when the system has none under that id.
 */
package app.lesson.modal

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import ru.talrilix.school.R

object NotificationHelper {

    fun createNotificationBuilder(
        context: Context,
        category: NotificationCategory
    ): NotificationCompat.Builder {
        // Notification channels exist only from Android O, so older versions use the builder
        // without a channel.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannelId = getChannelId(context, category)
            NotificationCompat.Builder(context, notificationChannelId)
        } else {
            NotificationCompat.Builder(context)
        }
        // Cloud messages get priority 1 (high) and every default (sound, vibration, lights)
        // through -1; other categories get priority -1 (low).
        builder.setPriority(if (category == NotificationCategory.CLOUD_MESSAGE) 1 else -1)
        if (category == NotificationCategory.CLOUD_MESSAGE) {
            builder.setDefaults(-1)
        }
        return builder
    }

    fun getChannelId(context: Context, category: NotificationCategory): String {
        val channelId = when (category) {
            NotificationCategory.DOWNLOAD -> "DOWNLOAD_NOTIFICATION_ID"
            NotificationCategory.CLOUD_MESSAGE -> context.getString(R.string.default_notification_channel_id)
            NotificationCategory.LESSON -> "lesson_service"
        }
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        var notificationChannel = notificationManager.getNotificationChannel(channelId)
        // An existing channel is returned as it is, so the name and importance computed below
        // never reach a channel that was already created.
        if (notificationChannel != null) {
            return channelId
        }
        val name = (context.getString(R.string.app_name_library) +
                when (category) {
                    NotificationCategory.DOWNLOAD -> " (загрузка материалов)"
                    NotificationCategory.CLOUD_MESSAGE -> ""
                    NotificationCategory.LESSON -> " (ведение урока)"
                }).toString()
        val importance = if (category == NotificationCategory.CLOUD_MESSAGE)
            NotificationManager.IMPORTANCE_HIGH
        else
            NotificationManager.IMPORTANCE_LOW
        notificationChannel = NotificationChannel(channelId, name, importance)
        notificationManager.createNotificationChannel(notificationChannel)

        return channelId
    }

    enum class NotificationCategory {
        DOWNLOAD,
        CLOUD_MESSAGE,
        LESSON
    }

}
