/*
 * Hosts the library section's main screen, showing a loading state, a bottom navigation bar and
 * fragments in the container, and forwarding back presses and notification deep links to a Moxy
 * presenter. Leaving the library section works by storing the chosen menu item id through
 * eposConnector.setThemeState and finishing this activity. The fragment router is attached as
 * navigator in onResumeFragments and detached in onPause, so navigation commands only reach it
 * while the activity is resumed.
 */
package ru.talrilix.school.library.main.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import app.session.init.AppComponentHolder
import app.auth.session.lazyFromAppComponent
import f.a.a.a.w1.conduction.notification.ConductionNotificationHandler
import app.lesson.dialogs.LessonNavigator as LessonDialogsFactory
import app.journal.view.JournalMarksView as MainView
import app.lesson.ui.NavigationMenuRelay.NavigationItem
import app.notification.adapter.NotificationMessagesDialog
import app.mvp.Action
import app.ui.component.ComponentAccessor
import app.ui.mvp.BaseMvpActivity
import app.ui.style.BottomNavigationStyler
import app.auth.session.visibleBy
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import kotlinx.android.synthetic.main.main_activity.*
import moxy.ktx.MoxyKtxDelegate
import ru.talrilix.school.R
import ru.talrilix.school.library.main.presenter.MainScreenPresenter
import ru.talrilix.school.library.user.auth.login.ui.activity.LoginActivity

class MainActivity : BaseMvpActivity(), MainView, Action {

    companion object {
        /**
         * Process-wide flag shared by all instances: set true at the start of onCreate and false
         * in onDestroy.
         */
        var isRunning = false
    }

    private val lifecycleHolder by lazyFromAppComponent { getCacheComponent() }

    private val bottomNavigationFacade by lazyFromAppComponent { getStorageComponent() }

    private val viewState by lazyFromAppComponent { getLibraryComponent() }

    private val navigator by lazyFromAppComponent { getImageComponent() }

    private val fragmentFactory by lazyFromAppComponent { getClockComponent() }

    /**
     * Built on first use, which is onResumeFragments, so the container from the layout already
     * exists.
     */
    private val fragmentRouter by lazy {
        LessonDialogsFactory(
            activity = this,
            containerId = R.id.container,
            dataProvider = this.viewState,
            baseUpdateReceiver = this.fragmentFactory
        )
    }
    private val navigationListener by lazy { NavigationListener() }

    private val mainPresenterBinder by lazy {
        ConductionNotificationHandler(this.navigator)
    }

    /**
     * The key combines the presenter class name with a suffix, and the factory lambda runs only
     * when Moxy has no presenter stored under that key.
     */
    private val presenterDelegate = MoxyKtxDelegate(
        mvpDelegate,
        MainScreenPresenter::class.java.name + ".presenter"
    ) { AppComponentHolder.getSessionComponent().getMainScreenPresenter() }
    private val presenter by presenterDelegate

    override fun changeSelectedMenuItem(item: NavigationItem) {
        // If the menu has no item with that id, findItem returns null and no selection changes.
        navigationView.menu.findItem(item.menuItemId)?.isChecked = true
    }

    override fun showLoading() {
        progressBar.visibility = View.VISIBLE
        container.visibility = View.GONE
    }

    override fun hideLoading() {
        progressBar.visibility = View.GONE
        container.visibility = View.VISIBLE
    }

    override fun showMenu(visible: Boolean) {
        navigationView.visibleBy(visible)
    }

    fun showError(message: String) {
        showMessage(message, null)
    }

    override fun onBackPressed() {
        // A ComponentAccessor fragment in the container whose isAvailable() returns true takes the
        // back press, and the presenter is not told.
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        if (fragment is ComponentAccessor && fragment.isAvailable()) {
            return
        }
        presenter.onBackPressed()
    }

    override fun resolveRequestedOrientation(requestedOrientation: Int): Int {
        return requestedOrientation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isRunning = true
        // On redirect the method returns before setContentView, so none of the view setup below
        // runs and this activity is not finished.
        if (needsLoginRedirect) {
            startActivity(Intent(this, LoginActivity::class.java))
            return
        }
        setContentView(R.layout.main_activity)
        val sessionInfo = AppComponentHolder.eposConnector
        navigationView.inflateMenu(sessionInfo.getDefaultValue())
        navigationView.isItemHorizontalTranslationEnabled = false
        try {
            navigationView.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
        } catch (e: Exception) {
        }
        // The try blocks ignore exceptions from these setters, and the unguarded assignment after
        // them overrides the labeled mode, so the bar ends up unlabeled.
        try {
            navigationView.isItemHorizontalTranslationEnabled = false
        } catch (e: Exception) {
        }
        navigationView.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED
        // Selecting library before the listener is attached means this selection never reaches
        // NavigationListener and cannot trigger finish().
        navigationView.selectedItemId = R.id.library
        BottomNavigationStyler.instance.applyTo(navigationView)
        navigationView.setOnNavigationItemSelectedListener(navigationListener)
        navigationView.setBackgroundColor(
            sessionInfo.getPrimaryColor()
        )
        mainPresenterBinder.apply { onCreate() }
        bottomNavigationFacade.onCreate(this)

        // getStringExtra yields null when the intent has no such extra.
        presenter.setDeepLinkFromNotification(intent.getStringExtra("DEEP_LINK_BACK_URL"))

        // The menu starts hidden, and showNotificationMessagesDialog does nothing until
        // navigationView is visible again.
        showMenu(false)
    }

    override fun onDestroy() {
        mainPresenterBinder.apply { onDestroy() }
        isRunning = false
        super.onDestroy()
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.action == "ACTION_EXIT_TO_LOGIN") {
            // A second exit intent that arrives while already finishing does not clear the session
            // again.
            if (!isFinishing) {
                AppComponentHolder.apply {
                    eposConnector.clearSession();
                    eposConnector.setThemeState(R.id.diary);
                }
                finish();
            }
        }
    }

    public override fun onPause() {
        // Detached before super.onPause so navigation commands stop reaching fragmentRouter while
        // the activity is paused.
        lifecycleHolder.delegate.removeNavigator()
        super.onPause()
    }

    public override fun onResumeFragments() {
        super.onResumeFragments()
        lifecycleHolder.apply { delegate.setNavigator(fragmentRouter) }
    }

    inner class NavigationListener : BottomNavigationView.OnNavigationItemSelectedListener {
        /**
         * Any item other than library saves its id as theme state and closes this activity, and
         * returning true keeps the item selected.
         */
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            val itemId = item.itemId
            if (itemId != R.id.library) {
                AppComponentHolder.apply {
                    eposConnector.setThemeState(item.itemId)
                }
                finish()
            }
            return true
        }
    }

    override fun showNotificationMessagesDialog() {
        // The tag lookup stops a second copy of the dialog from being added while one is already
        // attached.
        if (supportFragmentManager.findFragmentByTag("NotificationFragment") == null && navigationView.visibility == View.VISIBLE) {
            NotificationMessagesDialog().apply {
                // Not cancelable, so back presses and outside taps do not dismiss it.
                isCancelable = false
                show(supportFragmentManager, "NotificationFragment")
            }
        }
    }
}
