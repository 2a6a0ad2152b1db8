/*
 * Hosts the journal grid screen and passes its launch extras to a Moxy presenter taken from the
 * session component. It shows the presenter's progress, error and message callbacks. Navigation
 * goes through a Cicerone navigator on the container view, attached in onResumeFragments and
 * detached in onPause. The presenter's router closes the screen.
 */
package ru.talrilix.school.library.journal.grid.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import app.analytics.screen.ScreenTracker
import app.analytics.screen.ScreenType
import app.session.init.AppComponentHolder
import f.a.a.a.dialog.DialogBuilder
import f.a.a.a.dialog.ShowTextAction
import app.journal.grid.view.GridMessageView
import app.auth.session.lazyFromAppComponent
import app.ui.mvp.BaseMvpActivity
import app.ui.component.ComponentAccessor
import app.lesson.modal.UiUtils
import javax.inject.Inject
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO

class JournalGridActivity : BaseMvpActivity(), GridMessageView {
    val presenter by moxyPresenter {
        getSessionData().sessionComponent!!.getJournalGridPresenter()
    }

    @Inject
    lateinit var screenViewReporter: ScreenTracker

    private val mainHolder by lazyFromAppComponent {
        getCacheComponent()
    }

    /**
     * Built lazily so that the same navigator is reused on each resume.
     */
    private val navigatorHolder = lazy { ru.terrakok.cicerone.android.support.SupportAppNavigator(this, R.id.container) }

    override fun orientationForFragment(fragment: Fragment): Int {
        return if (UiUtils.isTablet()) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Merges the bundle into this activity's intent, so later reads of the intent extras see these
     * values.
     */
    override fun showDetails(bundle: Bundle) {
        intent.putExtras(bundle)
    }

    override fun showError(errorMessage: String) {
        ShowTextAction(errorMessage).invoke(DialogBuilder(this))
    }

    /**
     * Confirming this dialog exits through the router, so a message always ends the screen.
     */
    override fun showMessage(message: String) {
        val dialogBuilder = DialogBuilder(this)
        dialogBuilder.setPositiveButton { _, _ ->
            presenter.router.exit()
        }
        dialogBuilder.showError(message)
    }

    override fun showLoading() {
        findViewById<ProgressBar>(R.id.activityProgressBar).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<ProgressBar>(R.id.activityProgressBar).visibility = View.GONE
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)

        // A container fragment that reports itself available takes the back press, and the
        // activity does nothing. Any other fragment, or an empty container, makes the router exit.
        if (fragment is ComponentAccessor && fragment.isAvailable()) {
            return
        } else {
            presenter.router.exit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returns before injection and layout, so on this path the tracker is never set and no
        // content view exists.
        if (needsLoginRedirect) {
            return
        }
        getAppComponent().inject(this)
        setContentView(R.layout.activity_journal_grid)
        // Falls back to -1 when there are no extras or the key is absent.
        val groupId = intent?.extras?.getInt("LESSON_GROUP_TAG", -1) ?: -1
        val selectedSchedule =
            intent?.extras?.getSerializable("selected_schedule_id") as? ScheduleItemDTO
        presenter.emptyGroupId = groupId
        presenter.selectedSchedule = selectedSchedule
    }

    override fun onPause() {
        // The navigator is detached before pausing, so router commands issued while paused are not
        // applied to this activity.
        mainHolder.removeNavigator()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        screenViewReporter.trackScreen(this@JournalGridActivity, ScreenType.Journal)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // It is attached only after the fragments have resumed, so that navigation commands act on
        // a ready fragment manager.
        mainHolder.setNavigator(navigatorHolder.value)
    }
}
