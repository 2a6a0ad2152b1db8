package app.download.manager

import android.util.Pair
import ru.talrilix.school.library.model.TextbookComponent
import ru.talrilix.school.library.model.loading_components_data.DefaultLoadingComponentsData
import java.io.File
import java.util.concurrent.atomic.AtomicLong

/**
 * One file to download into [directory] as [filename]. Requests for the same url are the same
 * request to DownloadManager (findMatching compares urls).
 */
class DownloadRequest(
    @JvmField val url: String?,
    @JvmField val directory: File,
    @JvmField val filename: String,
    @JvmField val showNotification: Boolean,
    @JvmField val component: TextbookComponent?
) {
    /** Total byte count of the file, as the catalogue gives it. */
    @JvmField
    val totalSize = AtomicLong()

    /** The same total the notifications compute their progress from. */
    val size: AtomicLong
        get() = totalSize

    /** The same total under the name the notification texts use. */
    val totalBytes: AtomicLong
        get() = totalSize

    @JvmField
    val properties: MutableMap<String, Any?> = HashMap()

    @JvmField
    val headers: MutableList<Pair<String, String>> = ArrayList()

    @JvmField
    var resumable: Boolean = false

    @JvmField
    var loadingComponentsData: DefaultLoadingComponentsData? = null

    val componentsData: DefaultLoadingComponentsData?
        get() = loadingComponentsData

    /** The file the download is written to. */
    val file: File
        get() = File(directory, filename)

    /** Id of this request's notifications. */
    fun requestId(): Int = (url ?: file.path).hashCode()
}
