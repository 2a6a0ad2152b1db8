/*
 * Holds one attachment's metadata under the JSON keys named in @SerializedName, gives every field
 * a default, and orders attachments by id.
 */
package ru.talrilix.school.library.mvp.models

import androidx.annotation.Keep
import java.io.Serializable
import com.google.gson.annotations.SerializedName

@Keep
data class AttachmentDTO(

    @SerializedName("id")
    val id: Long = -1L,

    @SerializedName("created_at")
    val createdAt: String? = null,

    @SerializedName("updated_at")
    val updatedAt: String? = null,

    @SerializedName("deleted_at")
    val deletedAt: String? = null,

    @SerializedName("file_file_name")
    val fileFileName: String = "",

    @SerializedName("file_content_type")
    val fileContentType: String = "",

    @SerializedName("file_file_size")
    val fileFileSize: Int = 0,

    @SerializedName("path")
    val path: String = ""
) : Comparable<AttachmentDTO>, Serializable {
    /**
     * Compares by id alone, ascending: ids 3 and 7 give -1. Two attachments with the same id
     * compare as 0 even when other fields differ, although equals would call them unequal. The
     * default id of -1 sorts before any id of 0 or more.
     */
    override fun compareTo(other: AttachmentDTO) = if (this.id < other.id) -1 else if (this.id == other.id) 0 else 1
}
