package app.ui.util

/**
 * The file types a pupil or the support form may attach: documents, spreadsheets, slides, PDF,
 * text, images, audio and video.
 */
object MimeTypes {

    @JvmField
    val SUPPORTED_TYPES: Array<String> = arrayOf(
        "application/pdf",
        "application/msword",
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "application/vnd.ms-excel",
        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        "application/vnd.ms-powerpoint",
        "application/vnd.openxmlformats-officedocument.presentationml.presentation",
        "application/vnd.oasis.opendocument.text",
        "application/vnd.oasis.opendocument.spreadsheet",
        "application/rtf",
        "text/plain",
        "image/jpeg",
        "image/png",
        "image/gif",
        "image/bmp",
        "audio/mpeg",
        "video/mp4"
    )

    /** The same types as a list, for membership checks. */
    val mimeTypes: List<String> = SUPPORTED_TYPES.toList()
}
