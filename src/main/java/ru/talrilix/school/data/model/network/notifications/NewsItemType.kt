package ru.talrilix.school.data.model.network.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The category of a news item.
 */
@JsonClass(generateAdapter = true)
data class NewsItemType(
    @Json(name = "id") val id: Int? = null,
    @Json(name = "name") val name: String? = null
)
