package ru.talrilix.school.library.library.rating.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b

@Keep
data class MaterialRatingDTO(
    @b("material_id")
    val id: Long,
    @b("average_rating")
    val rating: Float?,
    @b("material_type")
    val type: String?,
    @b("user_votes")
    val votesMap: Map<Int, Int>?,
    @b("user_votes_count")
    val votesCount: Int?
)
