/*
 * Queues download requests, runs each as a DownloadTask on one background thread, and keeps
 * DownloadService in the foreground with a partial wake lock while the queue is non-empty.
 * enqueue, cancel and StateChangeTask change the queue while holding the manager's monitor and
 * then call updateWakeLock. Progress reaches the main thread through dispatchEvent, which posts
 * notifications and then informs listeners.
 */
package app.download.manager

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.util.Pair
import androidx.core.content.ContextCompat
import app.auth.session.checkMainThread
import java.util.Collections
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.http_downloader.DownloadService

class DownloadManager(val context: Context, val connMgr: ConnectivityManager, val notifier: NotificationController) {

    /**
     * Non-null exactly while the service is started; updateWakeLock uses it as that flag.
     */
    var wakeLock: PowerManager.WakeLock? = null
    val handler = Handler(Looper.getMainLooper())
    /**
     * One thread, so tasks run one at a time in submission order.
     */
    val executor: ExecutorService = Executors.newFixedThreadPool(1)
    /**
     * Each value holds the task and its Future, which cancel interrupts.
     */
    val queue = LinkedHashMap<DownloadRequest, Pair<DownloadTask, Future<*>>>()
    val listeners = LinkedList<DownloadListener>()

    @Synchronized
    fun enqueue(request: DownloadRequest): Boolean {
        checkMainThread()

        if (queue.containsKey(request)) {
            Tags.d("Downloader already has request: $request", "Downloader")
            return false
        }else{
            Tags.d("DownloadUrl: ${request.url}", "Downloader")
        }


        // A request the task rejects returns false with nothing queued.
        val task = try {
            DownloadTask(this, request, connMgr)
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
            return false
        }

        // StateChangeTask removes entries under this same monitor, so it cannot run its removal
        // before this put.
        queue[request] = Pair(task, executor.submit(task))
        updateWakeLock()

        return true
    }

    /**
     * Cancels download if it is currenly working on the request.
     *
     * @param request Download request.
     * @return True if request canceled successufly.
     */
    @Synchronized
    fun cancel(request: DownloadRequest): Boolean{
        checkMainThread()

        if (!queue.containsKey(request))
            return false

        // Matches by url rather than by equality; a null result makes cancelNotification do
        // nothing.
        val key = findMatching(request)
        notifier.cancelNotification(key)

        val pair = queue.remove(request)

        // A running task is interrupted; a waiting one never starts.
        pair?.let {
            it.first.status = DownloadStatus.CANCELED
            it.second.cancel(true)
        }

        updateWakeLock()
        return true
    }

    /**
     * Returns the first key in queue order with the same url; it takes no lock itself, and cancel
     * calls it while holding the monitor.
     */
    fun findMatching(request: DownloadRequest): DownloadRequest? {
        for(key in queue.keys){
            if(key.url == request.url){
                return key
            }
        }
        return null
    }

    /**
     * Retrieves all requests that are currenly being downloaded.
     *
     * @return All requests currenly being pocessed.
     */
    @Synchronized
    fun getRequests(): Set<DownloadRequest>{
        // A copy: later queue changes are not reflected.
        val requests = Collections.newSetFromMap(ConcurrentHashMap<DownloadRequest, Boolean>())
        requests.addAll(queue.keys)
        return requests
    }

    fun dispatchEvent(task: DownloadTask, info: DownloadInfo, type: DownloadListener.ListenerEventType){
        // Precondition: info.error is non-null; buildNotification also reads its timestamp.
        if(info.error == null) throw IllegalArgumentException("Download error")

        handler.post{
            // Checked when the block runs, dropping events from a task stopped meanwhile.
            if(task.isStopped()){ return@post }

            if(info.request.showNotification){
                // branches follow the ordinal of the download status
                when(info.status?.ordinal) {
                    // Clears this request's finished notification and posts the ongoing one under
                    // a fixed id, so updates replace each other.
                    0, 3 ->{
                        notifier.getNotificationManager().cancel("complete", info.request.requestId())
                        notifier.buildNotification(info, type, true)?.apply {
                            notifier.getNotificationManager().notify(100001, build())
                        }
                    }
                    4, 5 ->{
                        error("")
                    }
                    6 -> {
                        if (notifier.settings.preferences.getBoolean("success_notification_enabled", true)) {
                            notifier.buildNotification(info, type, false)?.apply {
                                notifier.showGroupSummary(info, "loaded_group", this)
                            }
                        }
                    }
                    else -> {
                        // Any other ordinal, or a null status, goes to the error group.
                        notifier.buildNotification(info, type, false)?.apply {
                            notifier.showGroupSummary(info, "error_group", this)
                        }
                    }
                }
            }

            // Runs whether or not a notification was shown.
            for (l in listeners) {
                l.onDownloadChanged(info, type)
            }
        }
    }

    /**
     * Acts only on empty/non-empty changes; the lock is acquired without timeout and released when
     * the queue empties.
     */
    fun updateWakeLock() {
        val serviceIntent = Intent(context, DownloadService::class.java)
        if (queue.isEmpty()) {
            if (wakeLock == null)
                return

            context.stopService(serviceIntent)
            wakeLock?.release()
            wakeLock = null
        } else {
            if (wakeLock != null)
                return

            ContextCompat.startForegroundService(context, serviceIntent)
            val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager

            wakeLock = pm.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "${context.packageName} HTTP DOWNLOADER"
            )
            wakeLock!!.acquire()
        }
    }
}
