package ru.talrilix.school.data.model.network.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A news item of the school.
 */
@JsonClass(generateAdapter = true)
data class News(
    @Json(name = "id") val id: Int,
    @Json(name = "title") val title: String? = null,
    @Json(name = "content") val content: String? = null,
    @Json(name = "published_at") val publishedAt: Long? = null,
    @Json(name = "news_item_type") val newsItemType: NewsItemType? = null
)
