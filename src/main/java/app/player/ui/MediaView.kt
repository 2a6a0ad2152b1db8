/*
 * Declares the media screen's view contract for Moxy: only the latest showMedia is kept and
 * replayed to a reattached view, while each showError runs once.
 */
package app.player.ui

import app.school.mobile.client.library.material.media.core.view.model.MediaModel
import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

interface MediaView : MvpView {
    @AddToEndSingle
    fun showMedia(media: MediaModel)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(error: String)
}
