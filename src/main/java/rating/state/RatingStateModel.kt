package rating.state

/**
 * Модель рейтинга/голосов пользователя для внутреннего хранения/передачи между классами
 *
 * @property resourceId Идентификатор ресурса к которому принадлежит рейтинг/голоса пользователя
 * @property resourceType Тип ресурса к которому принадлежит рейтинг/голоса пользователя
 * @property rating Значение рейтинга выбранное пользователем
 * @property averageRating Текущий средний рейтинг
 * @property ratingMap Количество голосов по каждому значению рейтинга
 * @property votesCount Количество голосов
 *
 * @see app.rating.model.RatingViewModel
 */
data class RatingStateModel(
        val resourceId: Long,
        val resourceType: String,
        var rating: Int,
        var averageRating: Float,
        val ratingMap: Map<Int, Int>,
        var votesCount: Int
)
