package app.download.manager

/**
 * Receives the events DownloadManager dispatches on the main thread for its queued requests.
 */
interface DownloadListener {
    fun onDownloadChanged(downloadInfo: DownloadInfo, changeType: ListenerEventType)

    enum class ListenerEventType {
        /** The task moved to another [DownloadStatus]. */
        STATE,
        /** More bytes were written while downloading. */
        PROGRESS
    }
}
