package ru.talrilix.school.library.library.rating.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b

@Keep
data class Rating(
    @b("id")
    val id: Int,
    @b("rating")
    val rating: Int?,
    @b("average_rating")
    val averageRating: Float?,
    @b("resource_id")
    val resourceId: Int,
    @b("resource_type")
    val resourceType: String?,
    @b("user_votes")
    val votesMap: Map<Int, Int>?,
    @b("user_votes_count")
    val votesCount: Int?
) {
    /**
     * Builds a rating with only the resource and the user's value set. The id is -1, and the
     * average and vote fields are null.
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
     * Copies every field of lastRating except rating, which becomes newRating. The average and
     * votes are kept unchanged.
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
