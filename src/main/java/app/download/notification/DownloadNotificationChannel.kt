/*
 * Subclass of BasePreferences bound to the name "download_notifications", with no members of its
 * own.
 */
package app.download.notification

import android.content.Context
import app.di.context.BasePreferences

class DownloadNotificationChannel(context: Context) : BasePreferences(context, "download_notifications") {

}
