package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A homework given or checked in a scheduled lesson; the lesson lists refer to it by id.
 */
@JsonClass(generateAdapter = true)
data class HomeWork(
    @Json(name = "id") val id: Int? = null
)
