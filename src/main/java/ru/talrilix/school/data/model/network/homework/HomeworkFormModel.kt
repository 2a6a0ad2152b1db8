/*
 * Holds a homework form's comment, attachment ids and entry. comment and attachmentIds have
 * defaults, while homeworkEntry must always be supplied.
 */
package ru.talrilix.school.data.model.network.homework

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HomeworkFormModel (
    @Json(name = "comment")
    var comment: String? = null,
    @Json(name = "attachment_ids")
    var attachmentIds: List<Int> = emptyList(),
    @Json(name = "homework_entry")
    var homeworkEntry: HomeworkEntryFormModel
)
