/*
 * Keeps screens from opening without a session: when no session component exists, any activity
 * other than the login and crash screens finishes during onCreate and gets a ViewStateDelegate
 * instead of Moxy's default delegate. Otherwise it observes force-logout events and answers them
 * by returning to MainActivity. While resumed, it registers itself through weak references as the
 * message handler of the dispatcher and of the session component, and it clears the dispatcher
 * handler on pause. needsLoginRedirect and appComponent are each computed once, on first access.
 */
package app.ui.mvp

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.auth.session.ForceLogout
import app.auth.session.lazyFromAppComponent
import app.session.init.AppComponentHolder
import app.di2.ContentComponent
import app.fragment.message.MessageDispatcher
import app.fragment.message.MessageHandler
import app.jabber.di.SessionLifecycleManager
import app.mvp.delegate.ViewStateDelegate
import app.snackbar.SnackbarUtils
import java.lang.ref.WeakReference
import moxy.MvpDelegate
import ru.talrilix.school.library.UncaughtExceptionActivity
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.main.ui.activity.MainActivity
import ru.talrilix.school.library.user.auth.login.ui.activity.LoginActivity

abstract class BaseMvpActivity : ScreenOrientationActivity(), ForceLogout.LogoutHandler, MessageHandler
{
    // Evaluated once, on first access. It is true only for activities other than LoginActivity and
    // UncaughtExceptionActivity when the session has no component, and it drives both onCreate and
    // getMvpDelegate.
    val needsLoginRedirect
            by lazy { this !is LoginActivity && this !is UncaughtExceptionActivity && getSessionData().sessionComponent == null }

    // Needs an existing session component when first read. The JvmName avoids a JVM signature
    // clash with getAppComponent() below.
    @get:JvmName("lazyAppComponent")
    val appComponent by lazy { getSessionData().sessionComponent!!.getContentComponent() }

    private val dataState by lazyFromAppComponent { getBookmarkComponent() }

    private val weakHandler: MessageDispatcher by lazyFromAppComponent { getDownloadComponent() }

    // The renamed getter avoids a JVM signature clash with getSessionData(), which returns this
    // value.
    @get:JvmName("lazySessionData")
    private val sessionData by lazyFromAppComponent { getSettingsComponent() }

    override fun showMessage(msg: String, view: View?)
    {
        // Posted to the UI thread so callers on any thread can show messages; with no target view,
        // the snackbar is anchored to the activity's content root.
        runOnUiThread {
            if (view != null)
            {
                SnackbarUtils.show(view, msg)
            } else
            {
                SnackbarUtils.show(findViewById<View>(android.R.id.content), msg)
            }
        }
    }

    override fun getMvpDelegate(): MvpDelegate<*>
    {
        // Screens that finish immediately for lack of a session get a ViewStateDelegate instead of
        // Moxy's default delegate.
        return if (needsLoginRedirect)
        {
            ViewStateDelegate(this)
        } else
        {
            super.getMvpDelegate()
        }
    }

    /**
     * Отслеживание события "обнаружен выход"
     */
    override fun onForceLogout()
    {
        // CLEAR_TOP with SINGLE_TOP removes activities above an existing MainActivity and delivers
        // this intent to that instance instead of creating a new one.
        startActivity(Intent(this, MainActivity::class.java)
                .setAction("ACTION_EXIT_TO_LOGIN")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        // если сессии нет, даём Activity создаться и сразу закрываем её
        if (needsLoginRedirect)
        {
            // super.onCreate must still run before finishing; passing null drops saved state, so
            // nothing is restored for a screen that closes at once.
            super.onCreate(null)
            finish()
            // Returning early also skips registering the force-logout observer.
            return
        }

        super.onCreate(savedInstanceState)

        Tags.d("DaggerComponentActivity.onCreate()", "APP")

        // Observed with the activity as lifecycle owner, so SessionObserver receives events only
        // while the activity is at least started, and it is removed on destroy.
        AppComponentHolder.instance.getAppComponent().getSessionEvents().forceLogout.observe(this, SessionObserver(this))
    }

    override fun onDestroy()
    {
        super.onDestroy()
        Tags.d("DaggerComponentActivity.onDestroy()", "APP")
    }

    override fun onPause()
    {
        super.onPause()
        // Clears the dispatcher's handler only if it still points to this activity, so a handler
        // that another activity has registered is left in place.
        if (weakHandler.messageHandler?.get() == this)
        {
            weakHandler.messageHandler = null
        }
    }

    override fun onResume()
    {
        super.onResume()

        Tags.d("DaggerComponentActivity.onResume()", "APP")

        // Weak references let the dispatcher and the session component reach the resumed screen
        // without keeping it alive after it is destroyed.
        weakHandler.messageHandler = WeakReference(this)
        // Does nothing when there is no session component; unlike the dispatcher handler, onPause
        // does not clear this one.
        getSessionData().sessionComponent?.getSessionComponent()?.handler = WeakReference(this)
    }

    override fun onStart()
    {
        super.onStart()

        Tags.d("DaggerComponentActivity.onStart()", "APP")
    }

    override fun onStop()
    {
        super.onStop()

        Tags.d("DaggerComponentActivity.onStop()", "APP")
    }

    // Returns the lazily built content component and therefore requires a session component.
    fun getAppComponent(): ContentComponent
    {
        return appComponent
    }

    fun getSessionData(): SessionLifecycleManager
    {
        return sessionData
    }
}
