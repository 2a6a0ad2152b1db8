/*
 * Read-side rating contract: a stream of change signals, a batch rating lookup for many materials,
 * and a single material merged with its rating state.
 */
package app.favourites.provider

import rating.state.RatingStateModel
import io.reactivex.Observable
import io.reactivex.Single
import ru.talrilix.school.library.library.core.repository.model.MaterialRatingRequestDTO
import ru.talrilix.school.library.library.rating.core.repository.model.MaterialRatingDTO

interface MaterialRatingSource {

    fun updates(): Observable<Unit>

    fun getMaterialRatings(infos: List<MaterialRatingRequestDTO.MaterialRatingInfoDTO>): Single<List<MaterialRatingDTO>>

    fun getMaterialWithRating(resourceId: Long, resourceType: String): Single<RatingStateModel>
}
