/*
 * Converts a material record into a rating state model. When those fields are null, it substitutes
 * an empty type string, a 0f rating and an empty user-vote map.
 */
package app.favourites.provider

import rating.state.RatingStateModel
import io.reactivex.functions.Function
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO

object MaterialStateMapper : Function<MaterialDTO, RatingStateModel> {
    override fun apply(material: MaterialDTO): RatingStateModel {
        return RatingStateModel(
            material.id, material.type ?: "", 0,
            material.rating ?: 0f,
            material.userVotes ?: emptyMap(), material.votes
        )
    }
}
