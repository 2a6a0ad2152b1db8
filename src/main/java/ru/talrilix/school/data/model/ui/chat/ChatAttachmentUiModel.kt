package ru.talrilix.school.data.model.ui.chat

import android.net.Uri
import app.ui.adapter.Identifiable

/**
 * A file of a chat message. A file already on the server has its path there; a file the user just
 * picked has only its uri on the device until it is sent, and only such a file can be removed
 * from the message being written.
 */
data class ChatAttachmentUiModel(
    override val id: Int,
    val name: String,
    val path: String?,
    val uri: Uri?,
    val type: String,
    val canDelete: Boolean = uri != null
) : Identifiable {
    val isLocalFile: Boolean
        get() = uri != null && path == null

    /**
     * An image is shown in the message itself: a local file by its MIME type, a server file by
     * its name's extension.
     */
    val isImageAttachment: Boolean
        get() = type.startsWith("image/") ||
            name.substringAfterLast('.', "").lowercase() in listOf("jpeg", "jpg", "png", "bmp", "gif", "tiff")
}
