/*
 * Receives push messages from Firebase Cloud Messaging and, only while the app is not in the
 * resumed state, turns rating, chat and news pushes into system notifications. Each notification
 * opens MainActivity with the parsed message attached. onMessageReceived reads string fields from
 * the data payload and picks a NotificationMessage subtype from pushType. It then posts a group
 * summary plus one individual notification, whose id and PendingIntent request code both come from
 * the shared requestCode counter. onNewToken stores each refreshed registration token through
 * UserPreferences.
 */
package ru.talrilix.school.interactors.push.notifications

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import app.chat.data.SchoolRepository
import school.app.data.push.notification.model.NotificationType as MessageType
import app.chat.model.NotificationMessage
import app.auth3.UserPreferences
import app.book.ImageUtils
import org.koin.android.ext.android.inject
import ru.talrilix.school.EposApp
import ru.talrilix.school.R
import ru.talrilix.school.data.model.push.notifications.ChatMessageNotificationMessage
import ru.talrilix.school.data.model.push.notifications.MarkNotificationMessage
import ru.talrilix.school.data.model.push.notifications.NewsNotificationMessage
import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.ui.main.MainActivity
import timber.log.Timber

class EposFirebaseMessagingService : FirebaseMessagingService() {

    private val sessionStore by inject<SchoolRepository>()
    private val tokenRepository by inject<UserPreferences>()

    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)
        intent.data

    }





    /**
     * Called when message is received.
     *
     * @param message Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        // Messages without a pushType key in their data payload are ignored entirely.
        val pushType:String? = message.data["pushType"]
        if (pushType == null) return
        val app=this.applicationContext as EposApp
        val lifecycleOwner = ProcessLifecycleOwner.get()
        // Notifications are built only when the process lifecycle is below RESUMED; while the app
        // is resumed the message goes no further.
        if (! lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {

            // profileId and id must be present as integer strings; a missing key becomes the text
            // null, and toInt then throws NumberFormatException.
            val recipientId:Int   = message.data["profileId"].toString().toInt()
            val idMessage:Int   = message.data["id"].toString().toInt()                                                     //id push сообщения
            val title:String   = message.data["title"].toString()
            val body:String   = message.data["body"].toString()

            // Any other pushType maps to ELSE, which builds no message, so nothing is shown for
            // it.
            val messageType:MessageType = when (pushType) {
                "Ratings"   -> MessageType.MARK
                "Chats"     -> MessageType.CHAT_MESSAGE
                "News"      -> MessageType.NEWS
                else        -> MessageType.ELSE
            }
            var notificationMessage:NotificationMessage? = null
            when(messageType) {
                MessageType.MARK-> {
                    val scheduleType:String   = message.data["scheduleType"].toString()
                    // An unknown or missing scheduleType leaves educationType null, but the mark
                    // notification is still posted.
                    val educationType:EducationType? = when (scheduleType) {
                        "GE"        -> EducationType.GENERAL
                        "EC"        -> EducationType.EXTRACURRICULAR
                        "AE"        -> EducationType.ADDITIONAL
                        else        -> null
                    }
                    notificationMessage = MarkNotificationMessage(recipientId, title, body, idMessage, educationType)
                }
                MessageType.CHAT_MESSAGE-> {
                    notificationMessage = ChatMessageNotificationMessage(recipientId, title, body, idMessage)
                }
                MessageType.NEWS-> {
                    notificationMessage = NewsNotificationMessage(recipientId, title, body, idMessage)
                }
                else -> {}
            }

            if (notificationMessage != null) {
                val intent = Intent(this, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // MainActivity finds the parsed message under the extra key NotificationMessage.
                intent.putExtra("NotificationMessage", notificationMessage)

                // FLAG_IMMUTABLE is added only above Android 10 (API 29). Incrementing requestCode
                // gives each notification its own PendingIntent; with equal request codes and
                // equal intents, FLAG_UPDATE_CURRENT would overwrite the extras of earlier
                // notifications that are still shown.
                val pendingIntent: PendingIntent = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                PendingIntent.getActivity(this, requestCode++, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE) }
                else {
                        PendingIntent.getActivity(this, requestCode++, intent, PendingIntent.FLAG_UPDATE_CURRENT) }
                // Channel ids reuse the pushType strings, and on Android 8 and later a channel
                // with that id must already exist or the notification is not displayed.
                val channelId = when (notificationMessage.notificationType){
                    MessageType.MARK            -> "Ratings"
                    MessageType.CHAT_MESSAGE    -> "Chats"
                    MessageType.NEWS            -> "News"
                    MessageType.ELSE            -> getString(R.string.default_notification_channel_id)
                }

                    val notificationManager = NotificationManagerCompat.from(this)

                    val summary: Notification = NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_launcher_foreground_circle_transparent)
                        .setGroup("EposNotificationMessage")
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setAutoCancel(true)
                        .setGroupSummary(true)
                        .build()
                    // The fixed id -1 makes each message replace the summary rather than add
                    // another one, and it groups the individual notifications under the same group
                    // key.
                    notificationManager.notify(-1, summary)


                val defaultSoundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                val notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_launcher_foreground_circle_transparent)
                    .setContentTitle(notificationMessage.title)
                    .setContentText(notificationMessage.body)
                    .setStyle(NotificationCompat.BigTextStyle())
                    .setLargeIcon(ImageUtils.decodeResource(R.mipmap.push_large_icon))
                    .setGroup("EposNotificationMessage")
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)

                // Uses the already incremented counter: the first message gets request code 0 and
                // notification id 1, the second 1 and 2, so notifications stay separate and none
                // collides with the summary's -1.
                notificationManager.notify(requestCode, notificationBuilder.build())
            }
        }
    }


    override fun onNewToken(token: String) {
        Timber.d("Refreshed token")

        // Called when FCM issues a new registration token; the token is saved, and only a fixed
        // text is logged, never the token itself.
        tokenRepository.setFirebaseMessagingId(token)

    }

    /**
     * Held on the service instance and not persisted, so numbering starts again from 0 in a new
     * instance.
     */
    var requestCode=0
}
