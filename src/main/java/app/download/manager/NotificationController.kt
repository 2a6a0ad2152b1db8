/*
 * Turns a DownloadInfo into Android notifications, drawing intents, texts and icons from
 * NotificationHelper. buildNotification makes an ongoing builder with a progress bar for active
 * downloads and an auto-cancelling one otherwise, or null when the helper gives no content intent.
 * showGroupSummary posts a finished notification under the tag "complete" and the request id, and
 * from API 24 adds an inbox summary for its group; cancelNotification removes by that same tag and
 * id.
 */
package app.download.manager

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import app.download.notification.DownloadNotificationChannel
import app.lesson.modal.NotificationHelper as NotificationHelperCommon

class NotificationController(val context: Context, val notificationHelper: NotificationHelper, val settings: DownloadNotificationChannel) {

    /**
     * Returns null when getContentIntent does, and callers then post nothing.
     */
    fun buildNotification(info: DownloadInfo, type: DownloadListener.ListenerEventType, active: Boolean): NotificationCompat.Builder? {

        val builder = NotificationHelperCommon.createNotificationBuilder(context, NotificationHelperCommon.NotificationCategory.DOWNLOAD)

        // The error must be non-null here; a zero timestamp is replaced by the current time.
        var timestamp = info.error!!.timestamp
        if (timestamp == 0L) {
            timestamp = System.currentTimeMillis()
        }
        val intent = notificationHelper.getContentIntent(info, type)

        if(intent != null){
            val text = notificationHelper.getText(info, NotificationHelper.NotificationText.TEXT)

            builder.setWhen(timestamp)
            builder.setContentIntent(intent)
            builder.setLargeIcon(notificationHelper.getLargeIcon(info))
            builder.setContentTitle(notificationHelper.getText(info, NotificationHelper.NotificationText.TITLE))
            builder.setContentText(text)

            notificationHelper.getText(info, NotificationHelper.NotificationText.SUB_TEXT)?.let {
                builder.setSubText(it)
            }

            // Active notifications cannot be swiped away and hide their time.
            if(active){
                builder.setOngoing(true)
                builder.setSmallIcon(notificationHelper.getSmallIcon(info))
                builder.setShowWhen(false)

                // Until something is downloaded, or when not downloading, the bar is
                // indeterminate.
                if(info.status == DownloadStatus.DOWNLOADING && info.downloaded > 0){
                    // With showSpeed the title gets the speed in parentheses; below, content info
                    // gets the remaining text and the size is prefixed to the content text.
                    if(info.status == DownloadStatus.DOWNLOADING && info.showSpeed){
                        builder.setContentTitle("${notificationHelper.getText(info, NotificationHelper.NotificationText.TITLE)} (${notificationHelper.getText(info, NotificationHelper.NotificationText.SPEED)})")
                    }

                    // Percentage, truncated: 250 downloaded of size 1000 gives 25.
                    val progress = ((info.downloaded.toFloat() / info.request.size.get().toFloat()) * 100).toInt()
                    builder.setProgress(100, progress, false)

                    if(info.status == DownloadStatus.DOWNLOADING && info.showSpeed){
                        builder.setContentInfo(notificationHelper.getText(info, NotificationHelper.NotificationText.REMAINING))
                        builder.setContentText("${notificationHelper.getText(info, NotificationHelper.NotificationText.SIZE)}, $text")
                    }
                }else{
                    builder.setProgress(100, 0,true)
                }
            }else{
                // Finished notifications disappear when tapped.
                builder.setAutoCancel(true)
                builder.setSmallIcon(notificationHelper.getSmallIcon(info))
            }

            return builder
        }
        return null
    }

    fun cancelNotification(request: DownloadRequest?) {
        // A null request, as findMatching returns when no url matches, does nothing.
        request?.also { req->
            val requestId = req.requestId()
            getNotificationManager().cancel("complete", requestId)
        }
    }

    fun showGroupSummary(info: DownloadInfo, groupId: String, notificationBuilder: NotificationCompat.Builder){
        notificationBuilder.setGroup(groupId)

        val notification = notificationBuilder.build()
        getNotificationManager().notify("complete", info.request.requestId(), notification)

        // Below API 24 only the single notification is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val activeNotifications = getNotificationManager().activeNotifications
            // Collects the text extra of every active notification in this group; notifications
            // without text are skipped.
            val groupedNotifications = activeNotifications.filter { it.notification.group == groupId }
            val messages = groupedNotifications
                .mapNotNull { it.notification?.extras?.getCharSequence("android.text") }
            // A summary needs at least two texts, e.g. two active notifications with text in
            // loaded_group give a two-line inbox.
            if (messages.size >= 2) {
                val style = NotificationCompat.InboxStyle()
                for(message in messages) {
                    message?.also { line->
                        style.addLine(line)
                    }
                }

                val title = notificationHelper.getGroupTitle(groupId)
                style.setSummaryText(title)
                val groupBuilder = NotificationHelperCommon.createNotificationBuilder(context, NotificationHelperCommon.NotificationCategory.DOWNLOAD)
                groupBuilder.setSmallIcon(notificationHelper.getSmallIcon(info))

                groupBuilder.setStyle(style)
                groupBuilder.setContentTitle(title)
                groupBuilder.setGroup(groupId)
                groupBuilder.setGroupSummary(true)

                notificationHelper.getGroupIntent(groupId)?.also { groupBuilder.setContentIntent(it) }

                // The id comes from the group name with no tag, so a later summary for the same
                // group replaces this one.
                getNotificationManager().notify(groupId.hashCode(), groupBuilder.build())
            }
        }
    }

    /**
     * Renames the JVM getter so it does not clash with getNotificationManager below.
     */
    @get:JvmName("lazyNotificationManager")
    private val notificationManager: NotificationManager by lazy {
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    fun getNotificationManager(): NotificationManager {
        return notificationManager
    }
}
