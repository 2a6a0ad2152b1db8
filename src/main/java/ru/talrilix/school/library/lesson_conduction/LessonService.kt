/*
 * Keeps one lesson conduction attached to an Android foreground service whose notification shows
 * the lesson name and current state title. A start intent carries an instantiation index.
 * onStartCommand drops any attached conduction, finds the matching one through the injected
 * conduction manager, registers the shared listener on it and goes foreground. From then on the
 * listener drives the service: a finished lifecycle stops it, reaching the listening stage
 * refreshes the notification, and opening the activity with an unattached conduction sends a new
 * start intent so that conduction is attached. A true value from the injected boolean holder also
 * stops the service.
 */
package ru.talrilix.school.library.lesson_conduction

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.IBinder
import android.os.Process
import androidx.core.app.NotificationCompat
import app.session.BooleanValueHolder
import app.session.UserSessionData
import app.book.ImageUtils
import app.session.init.AppComponentHolder
import app.lesson.lifecycle.LessonConductionManager
import app.pupil.lesson.event.LessonStage2
import app.pupil.lesson.event.LessonState
import app.lesson.conduction.listener.EmptyLessonStateListener
import app.lesson.modal.NotificationHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import javax.inject.Inject
import ru.talrilix.school.R
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction

class LessonService : Service() {

    /**
     * Holds the subscription to the boolean holder made in onCreate; cleared in onDestroy.
     */
    private val compositeDisposable = CompositeDisposable()

    @JvmField
    @Inject
    var appContext: Context? = null

    @JvmField
    @Inject
    var conductionManager: LessonConductionManager? = null

    @JvmField
    @Inject
    var conductionStateStore: BooleanValueHolder? = null

    @JvmField
    @Inject
    var activeStateChecker: UserSessionData? = null

    /**
     * The conduction whose listener is currently registered; set in onStartCommand and reset to
     * null by detachConduction.
     */
    private var currentConduction: LessonConduction? = null

    /**
     * One listener instance serves every attach and detach, so unregistering removes exactly what
     * was registered.
     */
    private val conductionListener = object : EmptyLessonStateListener() {
        override fun onStatusChanged(
            conduction: LessonConduction,
            oldState: LessonState,
            newState: LessonState
        ) {
            super.onStatusChanged(conduction, oldState, newState)

            if (newState.step == LessonStage2.LIFECYCLE_FINISHED) {
                stopSelf()
            } else if (newState.step == LessonStage2.OPENING_ACTIVITY) {
                appContext?.let { context ->

                    val jabberSupported = activeStateChecker?.supportsJabber ?: false

                    // Only a conduction other than the attached one, in a session with jabber
                    // support and not a preview, is reattached; the attached conduction opening
                    // its activity sends no intent.
                    if (currentConduction != conduction &&
                        jabberSupported &&
                        !conduction.isPreview
                    ) {
                        Tags.w(
                            "Обнаружили, что на момент открытия активити экземпляр проведения урока ($conduction)" +
                                    " не был подписан на сервис урока. Это может быть только в случае," +
                                    " если мы восстанавливаем урок после релогина." +
                                    " Присоединим проведение урока к сервису урока.",
                            Throwable(), "LESSON_LIFECYCLE"
                        )

                        Tags.d("Пытаемся заассайнить в LessonService экземпляр проведения урока: $conduction",
                            Throwable(), "LESSON_LIFECYCLE"
                        )

                        // The index is matched against instantiationIndex in onStartCommand; a
                        // start through startForegroundService obliges the service to call
                        // startForeground soon, which onStartCommand does on every path.
                        val intent = Intent(context, LessonService::class.java)
                        intent.putExtra("INSTANTIATION_INDEX", conduction.instantiationIndex)
                        if (SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(intent)
                        } else {
                            context.startService(intent)
                        }
                    }
                }
            } else if (newState.step == LessonStage2.LISTENING_MESSAGES) {
                // Uses the lesson template id, the same id onStartCommand used, so the shown
                // notification is replaced with the new state title.
                startForeground(
                    conduction.lessonTemplateId,
                    createConductionNotification(conduction)
                )
            }
        }
    }

    companion object {
        const val DEFAULT_NOTIFICATION_ID = 0
    }

    override fun onCreate() {
        Tags.d("LessonService.onCreate", "LESSON_LIFECYCLE")
        try {
            // A failed injection is only logged; the injected fields then stay null, and each
            // later use checks for that.
            AppComponentHolder.getSessionComponent().inject(this)
        } catch (e: Exception) {
            Tags.e("Error inject session component", e, "LESSON_LIFECYCLE")
        }

        super.onCreate()

        // TruePredicate lets only true through, so a false value leaves the service running.
        conductionStateStore?.subject
            ?.filter(TruePredicate)
            ?.subscribe { stopSelf() }
            ?.addTo(compositeDisposable)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the listener so the conduction no longer calls into the destroyed service.
        detachConduction()
        compositeDisposable.clear()
        Tags.d("LessonService.onDestroy", "LESSON_LIFECYCLE")
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        val conductionManager = conductionManager
        if (conductionManager != null) {
            Tags.d("LessonService.onStart", "LESSON_LIFECYCLE")

            // A repeated start replaces the attached conduction, so the old one's listener is
            // removed first.
            detachConduction()
            // A missing extra yields 0, which is then matched like any other index.
            val index = intent.getIntExtra("INSTANTIATION_INDEX", 0)

            currentConduction = conductionManager.find {
                it.instantiationIndex == index
            }

            val conduction = currentConduction
            // No matching conduction is left, so the service goes foreground only briefly with the
            // placeholder notification and then stops.
            if (conduction == null) {
                Tags.d(
                    "Видимо, проведение урока закончилось, пока запускался сервис." +
                            " Останавливаем сервис.",
                    "LESSON_LIFECYCLE"
                )
                // Goes foreground before stopping so that a start through startForegroundService
                // is still answered with startForeground.
                startForeground(1, createPlaceholderNotification())
                stopSelf()
                return START_NOT_STICKY
            }

            conduction.registerConductionListener(conductionListener)

            startForeground(conduction.lessonTemplateId, createConductionNotification(conduction))


        } else {
            // Nothing was injected: still go foreground briefly so the start request is honoured, then stop
            Tags.d("LessonService.onFakeStart", "LESSON_LIFECYCLE")
            startForeground(1, createPlaceholderNotification())
            stopSelf()
        }

        // Not sticky: the system does not recreate the service with a null intent after killing
        // it.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Lets the manager react to the task being removed, stops the service, then ends the whole app
     * process.
     */
    override fun onTaskRemoved(rootIntent: Intent) {
        conductionManager?.onTaskRemoved()
        stopSelf()
        super.onTaskRemoved(rootIntent)

        Tags.d("LessonService.onTaskRemoved", "LESSON_LIFECYCLE")

        Process.killProcess(Process.myPid())
    }

    /**
     * Gives startForeground an empty notification where there is no conduction or no injected
     * context.
     */
    private fun createPlaceholderNotification(): Notification {
        return if (SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a builder needs a channel id; the lesson category's builder is used here.
            NotificationHelper.createNotificationBuilder(
                applicationContext,
                NotificationHelper.NotificationCategory.LESSON
            ).build()
        } else {
            NotificationCompat.Builder(applicationContext).build()
        }
    }

    private fun createConductionNotification(conduction: LessonConduction): Notification {
        return appContext?.let { context ->
            val builder = NotificationHelper.createNotificationBuilder(
                context,
                NotificationHelper.NotificationCategory.LESSON
            )
            // Falls back to a not-ready string when the template or its name is null.
            val name = conduction.getLessonTemplate(true)?.name
                ?: context.getString(R.string.lesson_info_not_ready_yet)
            builder.setContentTitle(name)

            builder.setLargeIcon(
                ImageUtils.decodeResource(R.drawable.ic_notification_library)
            )
            builder.setSmallIcon(R.drawable.ic_lesson_service)
            builder.setContentText(conduction.state.title)

            builder.build()

        } ?: createPlaceholderNotification()
    }

    /**
     * With nothing attached, only the log line has an effect.
     */
    private fun detachConduction() {
        Tags.d("Отцепляем заассайненный экземпляр урока от сервиса: $currentConduction",
            Throwable(), "LESSON_LIFECYCLE"
        )

        currentConduction?.unregisterConductionListener(conductionListener)
        currentConduction = null
    }
}
