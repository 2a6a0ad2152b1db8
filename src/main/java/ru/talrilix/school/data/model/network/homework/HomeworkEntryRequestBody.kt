package ru.talrilix.school.data.model.network.homework

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.talrilix.school.data.model.ui.tech_support.AttachmentResponseModel

/**
 * Тело запроса записи в ДЗ
 */
@JsonClass(generateAdapter = true)
data class HomeworkEntryRequestBody(
    @Json(name = "id") var id: Int? = null,
    @Json(name = "homework_id") var homeworkId: Int? = null,
    @Json(name = "description") val description: String,
    @Json(name = "duration") val duration: Int = 15,
    @Json(name = "student_ids") val studentIds: List<Int>,
    @Json(name = "no_duration") val noDuration: Boolean?,
    @Json(name = "attachment_ids") var attachmentIds: List<Int> = listOf(),
    @Json(name = "attachments") var attachments: List<AttachmentResponseModel>? = emptyList(),
    @Json(name = "homework_entry_comments") val homeworkEntryComments: List<HomeworkEntryComment>? = emptyList(),
)
