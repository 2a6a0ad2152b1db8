/*
 * Sets up process-wide services when the app starts: Timber logging that forwards to Crashlytics,
 * the Koin container, shared holders for context and handler, RxJava's global error handler,
 * time-zone data, a replacement serif font, two image loaders and notification channels. Coil
 * obtains its image loader by calling newImageLoader, while the Universal Image Loader singleton
 * is configured directly in onCreate. The companion object keeps mutable static state that screens
 * share. Koin must be started before the injected preferences are first read, because the
 * injection is lazy.
 */
package ru.talrilix.school

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import app.auth.AppProvider
import app.auth.KoinAndroidSetup
import app.auth.session.createImageOptionsBuilder as buildDefaultOptions
import app.session.init.AppComponentHolder
import app.session.init.UndeliverableErrorHandler
import app.session3.SessionManager
import app.auth.session.util.AppImageDownloader
import app.lesson.modal.ContextHolder
import app.lesson.modal.Placeholder
import app.ui.util.SessionProvider
import coil.ComponentRegistry
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jakewharton.threetenabp.AndroidThreeTen
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import org.koin.android.ext.android.inject
import org.koin.core.context.startKoin
import ru.talrilix.school.library.api2.util.Tags
import timber.log.Timber
import java.lang.ref.WeakReference

class EposApp : Application(), ImageLoaderFactory, LifecycleObserver {

    /**
     * Only ERROR and DEBUG messages reach Crashlytics, logged as breadcrumbs with the tag dropped;
     * an attached throwable is also recorded as a non-fatal exception.
     */
    class CrashlyticsTree : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            if (priority == android.util.Log.ERROR || priority == android.util.Log.DEBUG) {
                FirebaseCrashlytics.getInstance().log(message)
                t?.let {
                    FirebaseCrashlytics.getInstance().recordException(it)
                }
            }
        }
    }

    /**
     * Coil calls this to build its shared loader; apart from the animated-image decoder, every
     * option stays at the builder's default.
     */
    override fun newImageLoader(): ImageLoader {
        val builder = ImageLoader.Builder(this)
        // Animated images: platform decoder on API 28+, GIF decoder below
        val registry = ComponentRegistry.Builder().apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) add(ImageDecoderDecoder()) else add(GifDecoder())
        }.build()
        builder.componentRegistry(registry)

        return builder.build()
    }

    /**
     * Resolved lazily from Koin on first read, so any read before startKoin in onCreate would
     * fail.
     */
    private val preferences: SessionProvider by inject()

    override fun onCreate() {
        super.onCreate()

        // Planted first so that the later setup steps can already log through Timber to
        // Crashlytics.
        Timber.plant(CrashlyticsTree())
        startKoin(appDeclaration = KoinAndroidSetup(this))

        AppComponentHolder.appProvider = AppProvider(this)
        // First read of the injected preferences, which is why this step must follow startKoin.
        AppComponentHolder.eposConnector = preferences
        ContextHolder.context = WeakReference(applicationContext)
        // Handler() binds to the calling thread's looper, which is the main thread here because
        // onCreate runs on it.
        AppComponentHolder.mainHandler = Handler()
        Tags.init()
        Tags.logMilestone("APP LAUNCH", "APP")
        // Handles errors that no longer have a subscriber to receive them; RxJava would otherwise
        // pass them to the thread's uncaught exception handler.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(UndeliverableErrorHandler)
        // Loads the time-zone data for the ThreeTen backport before any date code uses it.
        AndroidThreeTen.init(this)
        // Replace the default SERIF typeface with the bundled font
        try {
            val tf = Typeface.createFromAsset(assets, "fonts/helvetica.ttf")
            // Overwrites the static Typeface.SERIF field; any failure, such as a missing asset or
            // blocked field access, is only logged and the platform serif stays.
            val field = Typeface::class.java.getDeclaredField("SERIF")
            field.isAccessible = true
            field.set(null, tf)
        } catch (e: Exception) {
            Log.e(Placeholder::class.java.simpleName, "Can not set custom font fonts/helvetica.ttf instead of SERIF")
        }

        // The Universal Image Loader singleton must be initialized before it displays anything;
        // these default options and the app's downloader apply to its loads.
        val options: DisplayImageOptions = buildDefaultOptions().build()
        val config = ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
        config.imageDownloader(AppImageDownloader(this))
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config.build())

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        // Channels exist only from API 26 on; creating a channel with an existing id again does
        // not duplicate it, so this runs at every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = NotificationManagerCompat.from(this)
            // Notifications must name these ids to land in a channel; the visible titles come from
            // string resources.
            val markChannel = NotificationChannel("Ratings",
                    getString(R.string.push_notification_title_mark), NotificationManager.IMPORTANCE_HIGH)
            val chatChannel = NotificationChannel("Chats",
                    getString(R.string.push_notification_title_chat_message), NotificationManager.IMPORTANCE_HIGH)
            val newsChannel = NotificationChannel("News",
                    getString(R.string.push_notification_title_news), NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(markChannel)
            notificationManager.createNotificationChannel(chatChannel)
            notificationManager.createNotificationChannel(newsChannel)
        }
        // The process lifecycle moves to started or stopped as the whole app enters the foreground
        // or background.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this@EposApp)
    }

    /**
     * Android calls onTerminate only in emulated processes; on devices the process is killed
     * without it.
     */
    override fun onTerminate() {
        super.onTerminate()

        SessionManager.release()
    }

    /**
     * Static mutable state with no synchronization; all of it resets when the process dies.
     */
    companion object {
        var isEnabled = true

        /**
         * Set when this install replaced the legacy app, whose left-over file is then read once
         * at start (MainActivity).
         */
        var isPostLegacy = false

        /**
         * Turns on the debug details of the profile screen.
         */
        var isDebugMode = false

        /**
         * An intent kept until the diary's menu starts; the menu drops it.
         */
        var pendingIntent: Intent? = null

        /**
         * The day last shown by the diary, in milliseconds; null shows today.
         */
        var diaryDate: Long? = null

        /**
         * Per-user state kept across screens; cleared when the child is chosen again.
         */
        var userState: Any? = null

        /**
         * The child chosen by a parent; cleared with the stored user data.
         */
        var choosedStudent: Any? = null

        /**
         * Held weakly so that a finished activity can still be garbage collected.
         */
        private var currentActivity: WeakReference<Activity>? = null

        fun setCurrentActivity(activity: Activity?) {
            // A null activity clears the reference instead of wrapping null.
            currentActivity = activity?.let { WeakReference(it) }
        }

        var launchTime: Long? = null
        val isProdBuild = listOf("buildDev", "buildTest", "buildStage").contains("buildProd")
    }

}
