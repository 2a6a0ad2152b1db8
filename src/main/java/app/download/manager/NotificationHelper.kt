/*
 * Supplies what NotificationController cannot derive itself: content and group intents, texts per
 * NotificationText slot, icons and group titles. A null content intent suppresses the
 * notification; a null SUB_TEXT omits the sub text.
 */
package app.download.manager

import android.app.PendingIntent
import android.graphics.Bitmap

interface NotificationHelper {
    fun getContentIntent(info: DownloadInfo, type: DownloadListener.ListenerEventType): PendingIntent?
    fun getText(info: DownloadInfo, textKey: NotificationText): String?

    fun getGroupTitle(groupKey: String): String
    fun getSmallIcon(info: DownloadInfo): Int
    fun getLargeIcon(info: DownloadInfo): Bitmap?
    fun getGroupIntent(groupKey: String): PendingIntent?

    enum class NotificationText {
        TITLE,
        TEXT,
        SUB_TEXT,
        SIZE,
        REMAINING,
        SPEED,
    }
}
