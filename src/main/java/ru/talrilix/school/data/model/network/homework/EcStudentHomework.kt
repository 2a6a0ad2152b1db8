/*
 * Holds one student's homework record as read from the network. Moshi maps each snake_case JSON
 * key to a property through @Json, and the class can be passed between Android components as a
 * Parcelable.
 */
package ru.talrilix.school.data.model.network.homework

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue
import ru.talrilix.school.data.model.ui.tech_support.AttachmentResponseModel

@Parcelize
@JsonClass(generateAdapter = true)
data class EcStudentHomework(
    @Json(name = "id") val id: Int,
    @Json(name = "created_at") val createdAt: String?,
    @Json(name = "updated_at") val updatedAt: String?,
    @Json(name = "deleted_at") val deletedAt: String?,
    @Json(name = "student_id") val studentId: Int,
    @Json(name = "homework_entry_id") val homeworkEntryId: Int,
    @Json(name = "student_name") val studentName: String,
    @Json(name = "comment") val comment: String?,
    @Json(name = "is_ready") val isReady: Boolean,
    @Json(name = "attachments") val attachments: List<AttachmentResponseModel>,
    @Json(name = "remote_attachments") val remoteAttachments: List<@RawValue Any>,
    @Json(name = "homework_entry") val homeworkEntry: EcHomeworkEntry?,
    @Json(name = "attachment_ids") val attachmentIds: List<Int>
) : Parcelable
