/*
 * Gson model of a material's average rating, type, vote map and vote count; every field except id
 * is nullable, and @Keep shields it from code shrinking.
 */
package ru.talrilix.school.library.library.rating.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MaterialRatingDTO(
    @SerializedName("material_id")
    val id: Long,
    @SerializedName("average_rating")
    val rating: Float?,
    @SerializedName("material_type")
    val type: String?,
    @SerializedName("user_votes")
    val votesMap: Map<Int, Int>?,
    @SerializedName("user_votes_count")
    val votesCount: Int?
)
