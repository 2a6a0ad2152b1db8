/*
 * Shows the detail screen of a game or app library material and forwards start-button clicks to
 * the presenter. The presenter drives the screen through the PlanView callbacks: setEditable shows
 * the start button and, when allowed, the browser button, while showLessons and hideContent hide
 * both. showTitle and showDescription open links outside the fragment. The click handlers are
 * bound in onViewCreated, after the base class has set up the views.
 */
package app.library.detail.fragment

import android.os.Bundle
import android.view.View
import app.auth.session.setOnClick
import app.auth.session.visibleBy
import app.lesson.modal.ExternalLinkOpener
import app.material.view.PlanView
import kotlinx.android.synthetic.main.fragment_material_library_game_app_detailed.*
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.library.detail.core.presenter.GameAppDetailedPresenter
import ru.talrilix.school.library.library.detail.ui.view.LibraryCover
import ru.talrilix.school.library.library.detail.ui.view.materialModerationHistory.MaterialModerationHistoryView
import ru.talrilix.school.library.web.ui.WebActivity

class GameAppDetailedFragment : BaseMvpFragment<PlanView, GameAppDetailedPresenter>(),
    PlanView {
    override fun showTitle(url: String) {
        // If the fragment is detached, context is null and the link is not opened.
        if (context != null) {
            ExternalLinkOpener.openUrl(context, url)
        }
    }


    override fun showLessons() {
        startBtn.visibility = View.GONE
        startInBrowserBtn.visibility = View.GONE
    }

    override fun hideContent() {
        super.hideContent()
        // The base class hides its content first, and then both start buttons are hidden so they
        // don't stay clickable.
        showLessons()
    }

    override fun getLayoutId(): Int = R.layout.fragment_material_library_game_app_detailed

    override fun setEditable(withExternalBrowser: Boolean) {
        startBtn.visibility = View.VISIBLE
        // The browser button appears only when withExternalBrowser is true.
        startInBrowserBtn.visibleBy(withExternalBrowser)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flag tells the presenter which button was pressed: false here, true for
        // startInBrowserBtn.
        startBtn.setOnClick { presenter.openStartUrl(false) }
        startInBrowserBtn.setOnClick { presenter.openStartUrl(true) }
    }

    override fun getMaterialCover(): LibraryCover? {
        return materialCover
    }

    override fun getModerationHistory(): MaterialModerationHistoryView? {
        return moderationHistory
    }

    override fun showDescription(url: String) {
        context?.let {
            // The link is passed through buildAuthenticateUrl before WebActivity opens it.
            WebActivity.start(
                it,
                ExternalLinkOpener.buildAuthenticateUrl(url, false),
                true
            )
        }
    }

    /**
     * The presenter comes from PresenterFactory rather than being built here.
     */
    override val presenter: GameAppDetailedPresenter by moxyPresenter(factory = PresenterFactory)

    companion object
}
