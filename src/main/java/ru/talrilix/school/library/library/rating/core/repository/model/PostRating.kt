package ru.talrilix.school.library.library.rating.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b

/**
 * Rating is a whole number here, while the presenter checks a Float.
 */
@Keep
data class PostRating(
    @b("resource_id")
    val resourceId: Long,
    @b("resource_type")
    val resourceType: String?,
    @b("rating")
    val rating: Int
)
