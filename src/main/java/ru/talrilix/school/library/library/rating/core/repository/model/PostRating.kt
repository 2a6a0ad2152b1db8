/*
 * Gson body carrying an integer rating for a resource identified by a Long id and an optional type
 * string.
 */
package ru.talrilix.school.library.library.rating.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PostRating(
    @SerializedName("resource_id")
    val resourceId: Long,
    @SerializedName("resource_type")
    val resourceType: String?,
    @SerializedName("rating")
    val rating: Int
)
