@file:JvmName("RatingStateMapper")

package rating.state.mapper

import rating.state.RatingStateModel
import ru.talrilix.school.library.library.rating.core.repository.model.Rating

/**
 * Преобразует модель рейтинга из источника получения данных
 * (локальное хранилище или сеть) в модель состояния
 */
fun Rating.toStateModel(): RatingStateModel = RatingStateModel(
        this.resourceId.toLong(),
        this.resourceType ?: "",
        this.rating ?: 0,
        this.averageRating ?: 0f,
        this.votesMap ?: emptyMap<Int, Int>(),
        this.votesCount ?: 0
)
