/*
 * Holds a resource's id, type, last rating and vote count per star.
 */
package app.rating.model

data class RatingViewModel(
        val lastRating: Float,
        val resourceId: Long,
        val resourceType: String,
        val one: Int,
        val two: Int,
        val three: Int,
        val four: Int,
        val five: Int
)
