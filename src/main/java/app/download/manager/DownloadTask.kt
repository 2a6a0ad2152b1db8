/*
 * Runs one download from start to end on the calling thread: it checks the network and the target
 * folder, connects (with a byte range when resuming), checks the free space, then copies the body
 * into the file while sending throttled PROGRESS events. Every way out either goes through finish,
 * which sets the final status and runs StateChangeTask, or returns silently once the task is
 * paused or cancelled. The status field is shared with the main thread under the lock, and the
 * loop polls it between reads so that a pause or cancel takes effect.
 */
package app.download.manager

import android.net.ConnectivityManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InterruptedIOException
import java.net.HttpURLConnection
import java.net.URL
import ru.talrilix.school.library.api2.util.Tags

/**
 * Downloads one [DownloadRequest] into its file on the manager's worker thread. Progress goes out
 * as PROGRESS events, every status change as a STATE event through [StateChangeTask].
 */
class DownloadTask(val manager: DownloadManager, val request: DownloadRequest, val connMgr: ConnectivityManager) : Runnable {

    /** Guards [status]; pausing and cancelling set it from the main thread. */
    val lock = Any()

    /**
     * Starts as CONNECTING. Every read and write goes through the lock, so the worker and the main
     * thread always see the latest value.
     */
    var status: DownloadStatus = DownloadStatus.CONNECTING
        get() = synchronized(lock) { field }
        set(value) { synchronized(lock) { field = value } }

    /**
     * Counts from the resume offset, so it is the file's byte count and not just this session's.
     * startedAt stays 0 until the body starts, and info reports speed 0 until then.
     */
    private var downloaded = 0L
    private var startedAt = 0L

    init {
        // A null or empty url fails in the constructor, before the task can be queued or run.
        if (request.url.isNullOrEmpty()) throw IllegalArgumentException("Download url is empty")
    }

    /** A paused or cancelled task reports nothing more. */
    fun isStopped(): Boolean {
        val s = status
        return s == DownloadStatus.PAUSED || s == DownloadStatus.CANCELED
    }

    override fun run() {
        val file = request.file
        try {
            if (connMgr.activeNetworkInfo?.isConnected != true) {
                finish(DownloadStatus.NETWORK_UNAVAILABLE, null)
                return
            }
            val dir = request.directory
            if (!dir.exists() && !dir.mkdirs()) {
                finish(DownloadStatus.STORAGE_DOES_NOT_EXIST, null)
                return
            }

            var offset = 0L
            // A resumable request with a partial file continues after the bytes it already has.
            // For example, a 3000-byte file asks for "bytes=3000-".
            if (request.resumable && file.exists()) {
                status = DownloadStatus.CHECKING_FILE_BEFORE_RESUME
                offset = file.length()
            }

            // The check and the set happen under one lock, so a pause from the main thread can't
            // be overwritten by CONNECTING.
            synchronized(lock) {
                if (isStopped()) return
                status = DownloadStatus.CONNECTING
            }
            val connection = URL(request.url).openConnection() as HttpURLConnection
            for (header in request.headers) {
                connection.setRequestProperty(header.first, header.second)
            }
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=$offset-")
            }
            try {
                val code = connection.responseCode
                // With a range, 206 appends, 200 restarts at offset 0, and any other 2xx such as
                // 204 gives CANT_RESUME_HTTP. Without a range, any non-2xx code is mapped by
                // httpStatus.
                if (offset > 0 && code == HttpURLConnection.HTTP_OK) {
                    // The server ignored the range, so the file is written again from the start.
                    offset = 0
                } else if (offset > 0 && code != HttpURLConnection.HTTP_PARTIAL) {
                    finish(if (code in 200..299) DownloadStatus.CANT_RESUME_HTTP else httpStatus(code), null)
                    return
                } else if (code !in 200..299) {
                    finish(httpStatus(code), null)
                    return
                }

                // contentLength is -1 when the server sends no length. Then the catalogue's total
                // is kept and the space check is skipped.
                val length = connection.contentLength.toLong()
                if (length > 0) {
                    request.totalSize.set(offset + length)
                    val free = dir.usableSpace
                    // Zero usable space counts as unknown and doesn't block. For a 10 MB body with
                    // 4 MB free, the task ends with NOT_ENOUGH_SPACE.
                    if (free in 1 until length) {
                        finish(DownloadStatus.NOT_ENOUGH_SPACE, null)
                        return
                    }
                }

                synchronized(lock) {
                    if (isStopped()) return
                    status = DownloadStatus.DOWNLOADING
                }
                downloaded = offset
                startedAt = System.currentTimeMillis()
                manager.dispatchEvent(this, info(null), DownloadListener.ListenerEventType.STATE)

                // Appends only when offset > 0. After the restart on a 200 reply, offset is 0, so
                // the file is truncated and written again.
                connection.inputStream.use { input ->
                    FileOutputStream(file, offset > 0).use { output ->
                        val buffer = ByteArray(8192)
                        var lastEvent = 0L
                        while (true) {
                            // Returning here ends run() with no finish and no STATE event. The
                            // finally block still disconnects.
                            if (isStopped() || Thread.currentThread().isInterrupted) return
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            downloaded += read
                            val now = System.currentTimeMillis()
                            // At most one PROGRESS event every 500 ms, however small the reads
                            // are.
                            if (now - lastEvent >= 500) {
                                lastEvent = now
                                manager.dispatchEvent(this, info(null), DownloadListener.ListenerEventType.PROGRESS)
                            }
                        }
                    }
                }
            } finally {
                connection.disconnect()
            }

            status = DownloadStatus.CHECKING_FILE_AFTER_DOWNLOAD
            val total = request.totalSize.get()
            // Compares lengths only. A 1000-byte total with a 990-byte file gives MISMATCHED_CRC.
            if (total > 0 && file.length() != total) {
                finish(DownloadStatus.MISMATCHED_CRC, null)
                return
            }
            finish(DownloadStatus.SUCCESSFULL, null)
        } catch (ex: InterruptedIOException) {
            // A timeout or an interrupted read counts as a network loss, unless the task was
            // stopped on purpose.
            if (!isStopped()) finish(DownloadStatus.NETWORK_UNAVAILABLE, ex)
        } catch (ex: IOException) {
            if (isStopped()) return
            Tags.d("Download failed: ${request.url}", ex, "Downloader")
            val connected = connMgr.activeNetworkInfo?.isConnected == true
            // The network is checked again after the failure. If it is down, the result is
            // NETWORK_UNAVAILABLE. If it is up, a missing folder gives FILESYSTEM_ERROR, and
            // anything else gives HTTP_ERROR.
            finish(if (connected) (if (file.parentFile?.exists() == false) DownloadStatus.FILESYSTEM_ERROR else DownloadStatus.HTTP_ERROR) else DownloadStatus.NETWORK_UNAVAILABLE, ex)
        } catch (ex: RuntimeException) {
            if (isStopped()) return
            finish(DownloadStatus.UNKNOWN_ERROR, ex)
        }
    }

    /**
     * For example, 302 maps to HTTP_UNHANDLED_REDIRECT, 503 to HTTP_SERVER_ERROR, and 418 to
     * HTTP_ERROR.
     */
    private fun httpStatus(code: Int): DownloadStatus = when (code) {
        HttpURLConnection.HTTP_BAD_REQUEST -> DownloadStatus.HTTP_BAD_REQUEST
        HttpURLConnection.HTTP_UNAUTHORIZED -> DownloadStatus.HTTP_UNAUTHORIZED
        HttpURLConnection.HTTP_FORBIDDEN -> DownloadStatus.HTTP_FORBIDDEN
        HttpURLConnection.HTTP_NOT_FOUND -> DownloadStatus.HTTP_NOT_FOUND
        in 300..399 -> DownloadStatus.HTTP_UNHANDLED_REDIRECT
        in 500..599 -> DownloadStatus.HTTP_SERVER_ERROR
        else -> DownloadStatus.HTTP_ERROR
    }

    private fun info(exception: Throwable?): DownloadInfo {
        val seconds = (System.currentTimeMillis() - startedAt) / 1000
        // Whole seconds only. 3,000,000 bytes after 6 s gives 500,000 B/s, and anything under 1 s
        // gives 0, so showSpeed is false.
        val speed = if (startedAt > 0 && seconds > 0) downloaded / seconds else 0L
        return DownloadInfo(request, status, downloaded, speed, DownloadInfo.Error(System.currentTimeMillis(), exception))
    }

    /** Sets the final status and hands the queue removal and STATE event to the manager. */
    private fun finish(result: DownloadStatus, exception: Throwable?) {
        status = result
        // run() is called directly, so the state change is handled on this worker thread before
        // run() returns.
        StateChangeTask(manager, this, info(exception)).run()
    }
}
