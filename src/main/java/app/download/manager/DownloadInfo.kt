package app.download.manager

/**
 * Snapshot of one task's download, handed to listeners and to the notification builder.
 */
class DownloadInfo(
    @JvmField val request: DownloadRequest,
    @JvmField val status: DownloadStatus?,
    @JvmField val downloadedBytes: Long,
    /** Bytes per second over the running download. */
    @JvmField val speed: Long,
    @JvmField val error: Error?
) {
    /** When the event was made, and the exception behind a failed status if there was one. */
    class Error(@JvmField val timestamp: Long, @JvmField val exception: Throwable? = null)

    val downloaded: Long
        get() = downloadedBytes

    /** Speed and remaining time are only shown once some speed was measured. */
    val showSpeed: Boolean
        get() = speed > 0

    /** The component the request downloads. */
    val tag: Any?
        get() = request.component

    val payload: Any?
        get() = request.component

    /** Id of the task the download belongs to (the book's material id), -1 when the request names none. */
    val taskId: Long
        get() = (request.properties["MATERIAL_ID"] as? Number)?.toLong() ?: -1L
}
