/*
 * Describes one homework item as it arrives over the network as JSON, mapping snake_case keys onto
 * Kotlin properties for Moshi; only id is required, and every other field may be absent or null.
 */
package ru.talrilix.school.data.model.network.homework

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import ru.talrilix.school.data.model.ui.tech_support.AttachmentResponseModel

/**
 * Asks Moshi's code generation to produce the matching adapter class for this model.
 */
@JsonClass(
    generateAdapter = true
)
data class HomeWorkItem(
    @Json(name = "id")
    val id: Int,
    @Json(name = "attachment_ids")
    val attachmentIds: List<Any>?,
    @Json(name = "attachments")
    val attachments: List<AttachmentResponseModel>?,
    @Json(name = "comment")
    val comment: String?,
    @Json(name = "homework_entry")
    val homeworkEntry: HomeworkEntry?,
    @Json(name = "homework_entry_id")
    val homeworkEntryId: Int?,
    @Json(name = "is_ready")
    val isReady: Boolean?,
    @Json(name = "remote_attachments")
    val remoteAttachments: List<Any>?,
    @Json(name = "student_id")
    val studentId: Int?,
    @Json(name = "student_name")
    val studentName: String?
)
