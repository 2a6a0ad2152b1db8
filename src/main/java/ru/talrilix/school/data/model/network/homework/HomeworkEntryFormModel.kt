/*
 * Holds a mutable id and an optional homework_id, mapped to JSON keys through Moshi annotations.
 */
package ru.talrilix.school.data.model.network.homework

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HomeworkEntryFormModel(
        @Json(name = "id")
        var id: Int,
        @Json(name = "homework_id")
        var homeworkId: Int?
)
