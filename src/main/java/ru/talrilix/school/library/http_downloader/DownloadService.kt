/*
 * Keeps the process in the foreground with a download-category notification while downloads run.
 * When the app's task is removed, it cancels every request the downloader lists and then stops
 * itself. It is started, never bound, because onBind throws.
 */
package ru.talrilix.school.library.http_downloader

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import app.session.init.AppComponentHolder
import app.book.ImageUtils
import app.lesson.modal.NotificationHelper
import javax.inject.Inject
import ru.talrilix.school.R

class DownloadService : Service() {

    @Inject
    lateinit var appContext: Context

    override fun onBind(intent: Intent): IBinder? {
        throw UnsupportedOperationException()
    }

    override fun onCreate() {
        // Injection happens in onCreate so appContext is set before onStartCommand builds the
        // notification.
        AppComponentHolder.sessionComponent().injectDownloadService(this)
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        val builder = NotificationHelper.createNotificationBuilder(
            context = appContext,
            category = NotificationHelper.NotificationCategory.DOWNLOAD
        ).apply {
            setLargeIcon(ImageUtils.decodeResource(R.drawable.ic_notification_library))
            setSmallIcon(android.R.drawable.stat_sys_download)
            setContentTitle(appContext.getString(R.string.app_name))
            setContentText(appContext.getString(R.string.downloading))
        }

        val notification = builder.build()
        // A fixed id means repeated start commands update one notification instead of adding new
        // ones.
        startForeground(100001, notification)

        // Not sticky, so if the system kills the service it is not restarted with a null intent.
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        // The requests are fetched once and each is cancelled in turn before the service stops.
        val componentLoadingManager = AppComponentHolder.sessionComponent().getPreferences()
        val requests = componentLoadingManager.downloader.getRequests()
        for (it in requests) {
            componentLoadingManager.downloader.cancel(request = it)
        }

        stopSelf()
    }
}
