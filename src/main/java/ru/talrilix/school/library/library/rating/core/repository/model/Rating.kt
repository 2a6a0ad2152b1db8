/*
 * Gson model of one resource's rating, holding an integer rating alongside average and vote data;
 * the secondary constructors derive new instances that carry a different rating.
 */
package ru.talrilix.school.library.library.rating.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Rating(
    @SerializedName("id")
    val id: Int,
    @SerializedName("rating")
    val rating: Int?,
    @SerializedName("average_rating")
    val averageRating: Float?,
    @SerializedName("resource_id")
    val resourceId: Int,
    @SerializedName("resource_type")
    val resourceType: String?,
    @SerializedName("user_votes")
    val votesMap: Map<Int, Int>?,
    @SerializedName("user_votes_count")
    val votesCount: Int?
) {
    /**
     * Builds a rating with id -1 and no average or vote data, keeping only the resource and the
     * value.
     */
    constructor(resourceId: Int, resourceType: String?, newRating: Int) : this(
        -1,
        newRating,
        null,
        resourceId,
        resourceType,
        null,
        null
    )

    /**
     * Copies every field of lastRating, replacing only the rating value.
     */
    constructor(lastRating: Rating, newRating: Int) : this(
        lastRating.id,
        newRating,
        lastRating.averageRating,
        lastRating.resourceId,
        lastRating.resourceType,
        lastRating.votesMap,
        lastRating.votesCount
    )
}
