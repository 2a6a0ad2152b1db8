/*
 * Models one homework record received over the network. Each property maps to a snake_case JSON
 * key and is nullable, so an absent or null key gives null rather than a decoding failure. The
 * class can be passed between Android components as a Parcelable.
 */
package ru.talrilix.school.data.model.network.homework

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize
import ru.talrilix.school.data.model.network.Attachment

/**
 * Only attachmentIds, attachments and comment are var, so callers can change those three on an
 * existing instance; the others change only through copy().
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class AeStudentHomework(
    @Json(name = "ae_homework_entry")
    val aeHomeworkEntry: AeHomeworkEntry?,
    @Json(name = "ae_homework_entry_id")
    val aeHomeworkEntryId: Int?,
    @Json(name = "ae_remote_attachments")
    val aeRemoteAttachments: List<AeRemoteAttachments>?,
    @Json(name = "attachment_ids")
    var attachmentIds: List<Int>?,
    @Json(name = "attachments")
    var attachments: List<Attachment>?,
    @Json(name = "comment")
    var comment: String?,
    @Json(name = "created_at")
    val createdAt: String?,
    @Json(name = "deleted_at")
    val deletedAt: String?,
    @Json(name = "id")
    val id: Int?,
    @Json(name = "is_ready")
    val isReady: Boolean?,
    @Json(name = "student_id")
    val studentId: Int?,
    @Json(name = "student_name")
    val studentName: String?,
    @Json(name = "updated_at")
    val updatedAt: String?
) : Parcelable
