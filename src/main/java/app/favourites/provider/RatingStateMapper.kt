/*
 * Turns the rating returned by the patch call into a state model through toStateModel.
 * RatingStateFallbackMapper applies the identical conversion after creation.
 */
package app.favourites.provider

import rating.state.RatingStateModel
import rating.state.mapper.toStateModel
import io.reactivex.functions.Function
import ru.talrilix.school.library.library.rating.core.repository.model.Rating

object RatingStateMapper : Function<Rating, RatingStateModel> {
    override fun apply(rating: Rating): RatingStateModel {
        return rating.toStateModel()
    }
}
