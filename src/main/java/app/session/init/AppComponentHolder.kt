/*
 * Builds the app-wide AppComponent lazily on first request and hands it out through several alias
 * accessors, along with session and login subcomponents, a network check and main-thread posting.
 * appProvider must be assigned before the first component request, and mainHandler before any post
 * call. The first build also starts remote-config loading, a background asset-copy task and a
 * connectivity receiver.
 */
package app.session.init

import android.annotation.SuppressLint
import android.app.Application
import android.content.IntentFilter
import android.content.res.Resources
import android.net.NetworkInfo
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import app.di2.AppComponent
import app.di2.DaggerAppComponent
import app.di2.LoginComponent
import app.di2.SessionComponent
import app.auth.session.SessionInfo2
import app.di.cache.PagePreloader
import app.session.UserSessionData
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Objects
import ru.talrilix.school.library.api2.Profiles
import ru.talrilix.school.library.api2.queue.RequestQueue
import ru.talrilix.school.library.api2.util.Tags

object AppComponentHolder {

    /**
     * Must be set before sessionComponent() or anything that calls it runs; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var appProvider: () -> Application
    private var component: AppComponent? = null
    lateinit var eposConnector: SessionInfo2
    /**
     * The post variants dereference this with !!, so calling them while it is null throws
     * NullPointerException.
     */
    var mainHandler: Handler? = null
    /**
     * Keyed by lesson id; DelayedLessonTask reads and removes entries here.
     */
    @SuppressLint("UseSparseArrays")
    val pendingRunnables: MutableMap<Int, Runnable> = HashMap()

    val networkAware: RequestQueue.NetworkAware = object : RequestQueue.NetworkAware {
        override fun isNetworkAvailable(): Boolean {
            // A null active network counts as offline. Calling this also builds the component if
            // it does not exist yet.
            val networkInfo: NetworkInfo? = sessionComponent().getSessionStore().connectivityManager.activeNetworkInfo
            return (networkInfo != null
                    && networkInfo.isConnected)
        }
    }

    @JvmStatic
    fun sessionComponent(): AppComponent {
        // On the first call only, the graph is built and its one-time side effects run. Later
        // calls go straight to the return.
        if (component == null) {
            component = DaggerAppComponent.builder().application(appProvider()).build()
            val app = appProvider()
            val cacheStorage = component!!.getNotificationComponent()
            val tipTrial = component!!.getTaskComponent()
            // Defaults are set before the fetch starts, and the fetch result goes to a
            // PagePreloader built around the same task component.
            tipTrial.remoteConfig.setDefaultsAsync(tipTrial.defaults)
            tipTrial.remoteConfig.fetch(0).addOnCompleteListener(PagePreloader<Void>(tipTrial))

            //  Копирование шрифтов из assets в cache
            val cacheInitTask = CacheInitTask(app, cacheStorage)
            // Asset copying and request-queue setup run on an IO thread; completion is a no-op and
            // errors are only logged by ErrorLogConsumer.
            Completable.fromRunnable(cacheInitTask)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(EmptyAction, ErrorLogConsumer)
            component!!.userSessionRepository
            // The nested sessionComponent() call returns the graph assigned above instead of
            // rebuilding it, because component is already non-null here.
            app.registerReceiver(sessionComponent().getFileComponent(), IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        }
        return component!!
    }

    @JvmField
    val instance: AppComponentHolder = this

    fun instance(): AppComponentHolder = this

    /** The holder itself serves as the app's event bus: post() runs a task on the main thread. */
    @JvmField
    val appEventBus: AppComponentHolder = this

    /**
     * Despite the name, this returns the AppComponent, not the holder.
     */
    val eventBus: AppComponent
        get() = sessionComponent()

    /**
     * The five functions below all return the same lazily built AppComponent.
     */
    @JvmStatic
    fun getComponent(): AppComponent = sessionComponent()
    @JvmStatic
    fun getAppComponent(): AppComponent = sessionComponent()
    @JvmStatic
    fun appComponent(): AppComponent = sessionComponent()
    @JvmStatic
    fun component(): AppComponent = sessionComponent()
    @JvmStatic
    fun get(): AppComponent = sessionComponent()

    @JvmStatic
    fun application(): Application = appProvider()
    @JvmStatic
    fun resources(): Resources = appProvider().getResources()

    @JvmStatic
    fun getSessionComponent(): SessionComponent {
        val sessionHolder = sessionComponent().getSettingsComponent()
        // A missing session is logged with a fresh Throwable for its stack trace. It is then
        // replaced by a guest session built from placeholder values, so callers still get a
        // component.
        if (sessionHolder.sessionComponent == null) {
            Tags.e(
                "Trying to get not initialized SessionComponent", Throwable(),
                "SESSION", "APP"
            )
            sessionHolder.createSession(UserSessionData(0, 0, "", false, "", Profiles.UserType.GUEST))
        }
        return sessionHolder.sessionComponent!!
    }

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() === Looper.getMainLooper()

    fun getLoginComponent(): LoginComponent {
        // Throws NullPointerException with this message when no LoginComponent exists;
        // ensureLoginComponent creates one.
        Objects.requireNonNull(sessionComponent().getLessonComponent().loginComponent, "Trying to get not initialized LoginComponent")
        return sessionComponent().getLessonComponent().loginComponent!!
    }

    fun ensureLoginComponent(forceNew: Boolean): LoginComponent {
        if (forceNew) {
            sessionComponent().getLessonComponent().destroyLogin()
        }
        // A new LoginComponent is created only when none is stored, so repeated calls without
        // forceNew return the same instance.
        if (sessionComponent().getLessonComponent().loginComponent == null) {
            val loginHolder = sessionComponent().getLessonComponent()
            if (loginHolder.loginComponent != null) {
                Tags.e("Сначала нужно вызвать destroy() для уничтожения LoginComponent", "SESSION")
            } else loginHolder.loginComponent = sessionComponent().getLoginComponent()
        }
        return getLoginComponent()
    }

    fun hasNetwork(): Boolean = networkAware.isNetworkAvailable()
    fun post(runnable: Runnable?) {
        mainHandler!!.post(runnable)
    }

    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    /**
     * delay is in milliseconds, widened to the Long that Handler takes.
     */
    fun postDelayed(runnable: Runnable?, delay: Int) {
        mainHandler!!.postDelayed(runnable, delay.toLong())
    }

    fun postAction(action: (() -> Unit)?) {
        mainHandler!!.post(action?.let { InvokeRunnable(it) })
    }

    fun postActionDelayed(action: () -> Unit, delay: Int) {
        mainHandler!!.postDelayed(InvokeRunnable(action), delay.toLong())
    }
}
