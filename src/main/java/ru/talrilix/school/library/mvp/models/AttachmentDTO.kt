package ru.talrilix.school.library.mvp.models

import androidx.annotation.Keep
import java.io.Serializable
import com.google.gson.annotations.SerializedName as b

/**
 * Ordering uses id alone, so two attachments with the same id compare as 0 even when other fields
 * differ, although the data-class equals still tells them apart.
 */
@Keep
data class AttachmentDTO(

    @b("id")
    val id: Long = -1L,

    @b("created_at")
    val createdAt: String? = null,

    @b("updated_at")
    val updatedAt: String? = null,

    @b("deleted_at")
    val deletedAt: String? = null,

    @b("file_file_name")
    val fileFileName: String = "",

    @b("file_content_type")
    val fileContentType: String = "",

    @b("file_file_size")
    val fileFileSize: Int = 0,

    @b("path")
    val path: String = ""
) : Comparable<AttachmentDTO>, Serializable {
    /**
     * Explicit comparisons rather than subtraction avoid Long overflow; an unset id of -1 sorts
     * before any positive id.
     */
    override fun compareTo(other: AttachmentDTO) = if (this.id < other.id) -1 else if (this.id == other.id) 0 else 1
}
