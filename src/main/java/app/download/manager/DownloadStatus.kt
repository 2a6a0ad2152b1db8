package app.download.manager

/**
 * State of one component download as the loading manager reports it. ComponentLoadingManager
 * picks the user message by ordinal, so the order of the entries is the order of its messages.
 */
enum class DownloadStatus {
    CONNECTING,
    CHECKING_FILE_BEFORE_RESUME,
    CHECKING_FILE_AFTER_DOWNLOAD,
    DOWNLOADING,
    PAUSED,
    CANCELED,
    SUCCESSFULL,
    NETWORK_UNAVAILABLE,
    HTTP_ERROR,
    MISMATCHED_CRC,
    CANT_RESUME_HTTP,
    HTTP_BAD_REQUEST,
    HTTP_UNAUTHORIZED,
    HTTP_FORBIDDEN,
    HTTP_NOT_FOUND,
    HTTP_SERVER_ERROR,
    HTTP_UNHANDLED_REDIRECT,
    FILESYSTEM_ERROR,
    STORAGE_DOES_NOT_EXIST,
    NOT_ENOUGH_SPACE,
    UNKNOWN_ERROR;

    /** Every status from NETWORK_UNAVAILABLE on is a failed download. */
    val isError: Boolean
        get() = ordinal >= NETWORK_UNAVAILABLE.ordinal
}
