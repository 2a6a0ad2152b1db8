/*
 * Extends the read-side rating source with an operation that saves a user's rating.
 */
package app.favourites.provider

import rating.state.RatingStateModel
import io.reactivex.Single

interface RatingInteractor : MaterialRatingSource {

    fun updateRating(resourceId: Long, resourceType: String, rating: Int): Single<RatingStateModel>
}
