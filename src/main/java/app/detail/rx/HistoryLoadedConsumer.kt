/*
 * Passes a loaded moderation-history list straight to the presenter's view for display.
 */
package app.detail.rx

import app.material.view.BaseMaterialView
import app.material.model.MaterialModerationHistoryItemViewModel
import io.reactivex.functions.Consumer

class HistoryLoadedConsumer(private val presenter: BaseMaterialPresenter<*>) :
    Consumer<List<MaterialModerationHistoryItemViewModel>> {
    /**
     * The presenter's viewState is cast to BaseMaterialView, so a view state of any other type
     * throws ClassCastException here.
     */
    override fun accept(it: List<MaterialModerationHistoryItemViewModel>) {
        (presenter.viewState as BaseMaterialView).showModerationHistory(it)
    }
}
