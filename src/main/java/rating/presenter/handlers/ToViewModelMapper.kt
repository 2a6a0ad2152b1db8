/*
 * Builds a RatingViewModel from a RatingStateModel: id and type are copied, the Int rating becomes
 * a Float, and vote counts for values 1 to 5 come from ratingMap.
 */
package rating.presenter.handlers

import app.rating.model.RatingViewModel
import rating.state.RatingStateModel

/**
 * Мапер, преобразующий модель рейтинга из внутренней в модель отображения
 * Обертка над конструктором
 */
object ToViewModelMapper : Function1<RatingStateModel, RatingViewModel> {
    override fun invoke(stateModel: RatingStateModel): RatingViewModel {

        // Missing keys give 0 and keys outside 1..5 are ignored, so {5=3, 6=1} yields counts 0, 0,
        // 0, 0, 3.
        return RatingViewModel(
                stateModel.rating.toFloat(),
                stateModel.resourceId,
                stateModel.resourceType,
                stateModel.ratingMap[1] ?: 0,
                stateModel.ratingMap[2] ?: 0,
                stateModel.ratingMap[3] ?: 0,
                stateModel.ratingMap[4] ?: 0,
                stateModel.ratingMap[5] ?: 0
        )
    }
}
