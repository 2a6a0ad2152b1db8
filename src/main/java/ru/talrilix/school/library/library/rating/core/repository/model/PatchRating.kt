/*
 * Gson body pairing a rating record id with a new integer rating value.
 */
package ru.talrilix.school.library.library.rating.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PatchRating(
    @SerializedName("id")
    val id: Int,
    @SerializedName("rating")
    val rating: Int
)
