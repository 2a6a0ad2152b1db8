/*
 * Declares the screen commands shared by every material view, dispatched through Moxy's view
 * state. Commands without their own strategy use AddToEndSingleStrategy, so only the latest call
 * of each is kept and replayed when a view reattaches; the menu and filter commands run once and
 * are not replayed.
 */
package app.material.view

import app.analytics.screen.ScreenTracker
import app.homework.view2.LoadingView
import app.material.model.DetailedMaterialViewModel
import app.material.model.MaterialModerationHistoryItemViewModel
import app.sharing.copy.params.SharingMaterialParams
import app.ui.strategy.ReplaceSameTagStrategy
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import rating.state.RatingStateModel
import ru.talrilix.school.library.library.core.repository.model.MaterialModerationStatus

@StateStrategyType(AddToEndSingleStrategy::class)
interface BaseMaterialView : LoadingView {

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMenu()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showFilter(screenTracker: ScreenTracker)

    fun showDetailedMaterial(detailedMaterialViewModel: DetailedMaterialViewModel)

    fun setFavorite(isFavorite: Boolean)

    fun showPreview(ratingStateModel: RatingStateModel)

    fun showCover(sharingMaterialParams: SharingMaterialParams)

    /**
     * showContent and hideContent carry the same "content" tag, so ReplaceSameTagStrategy receives
     * both commands under one key.
     */
    @StateStrategyType(value = ReplaceSameTagStrategy::class, tag = "content")
    fun showContent()

    @StateStrategyType(value = ReplaceSameTagStrategy::class, tag = "content")
    fun hideContent()

    fun showModerationHistory(history: List<MaterialModerationHistoryItemViewModel>)
    /**
     * Takes a non-null status, unlike the nullable field in DetailedMaterialViewModel, so callers
     * must resolve a null status first.
     */
    fun showModerationStatus(status: MaterialModerationStatus)
}
