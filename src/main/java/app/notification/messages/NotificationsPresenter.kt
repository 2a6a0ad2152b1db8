/*
 * Polls the messages service on a timer and publishes a filtered, sorted message list to
 * observers. The init block starts an interval that emits on needLoadSubject. Each emission that
 * passes the login and lesson-conduction check fetches messages, drops dismissed messages and
 * those whose status changed recently, and sorts the rest. The result is pushed to loadingState,
 * and needShowDialogSubject fires when the list is not empty. Timing values come from the remote
 * config and are parsed lazily on first access inside init. setReadStatus sends status changes
 * back to the service separately.
 */
package app.notification.messages

import android.util.Log
import app.academic.FolderRepository
import app.di.cache.OnboardingRepository
import app.lesson.lifecycle.LessonConductionManager
import app.notification.api.ApiHolder
import app.scheduler.SchedulerProvider
import app.session.UserSessionData
import app.session2.TextBookProvider
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import org.threeten.bp.Duration
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import ru.talrilix.school.library.notification.core.model.NotificationMessageDTO
import ru.talrilix.school.library.notification.core.model.NotificationMessageInfoDTO
import ru.talrilix.school.library.notification.core.model.NotificationMessageType
import ru.talrilix.school.library.notification.core.model.ReadStatusDTO
import ru.talrilix.school.library.remote_config.model.NotificationMessagesTiming

class NotificationsPresenter (
    private val notificationRepository: ApiHolder,
    private val provider: TextBookProvider,
    private val remoteConfigManager: OnboardingRepository,
    private val lcm: LessonConductionManager,
    internal val foldersRepository: FolderRepository,
    internal val schedulerProvider: SchedulerProvider,
    internal val userSessionData: UserSessionData
) {
    /**
     * Holds the latest filtered list; as a BehaviorSubject it replays the last value to new
     * subscribers.
     */
    val loadingState by lazy {
        BehaviorSubject.create<List<NotificationMessageDTO>>()
    }

    val refreshSubject by lazy {
        PublishSubject.create<Unit>()
    }

    /**
     * Each emission, whether from the timer or from an outside caller, triggers one load attempt,
     * as long as the filter lets it pass.
     */
    val needLoadSubject: PublishSubject<Unit> by lazy {
        PublishSubject.create<Unit>()
    }

    /**
     * Emits when a load brings messages to show, so the main screen opens the messages dialog.
     */
    val needShowDialogSubject: PublishSubject<Unit> by lazy {
        PublishSubject.create<Unit>()
    }

    /**
     * Owns the timer and load subscriptions that init creates.
     */
    private val disposables by lazy {
        CompositeDisposable()
    }

    /**
     * First accessed in init, so the remote value is read and parsed during construction.
     */
    private val timing: NotificationMessagesTiming by lazy {
        remoteConfigManager.run {
            val json = remoteConfig.getString("notification_messages_timing")
            // falls back to the default timing when the remote value can't be parsed
            try {
                gson.fromJson(json, NotificationMessagesTiming::class.java)
            } catch (e: Exception) {
                notificationTiming
            }
        }
    }

    init {
        val notificationLoadTimeout = timing.notificationLoadTimeout
        // With notificationLoadTimeout at 60, this emits every 60 seconds; the first emission
        // comes after one full period, not at once.
        Observable.interval(notificationLoadTimeout, TimeUnit.SECONDS)
            .subscribe({ needLoadSubject.onNext(Unit) }, { Log.e("NOTIFICATION", "Notification timer failed", it) })
            .addTo(disposables)

        // Emissions are skipped while the user is logged out or a conduction is active. retry()
        // resubscribes after any error, so a failed fetch does not end later loads.
        needLoadSubject
            .filter { provider.isLoggedIn && lcm.activeConduction == null }
            .flatMap { notificationRepository.api.getMessages(5) }
            .map { list ->
                val comparator =
                    compareBy<NotificationMessageDTO> { it.messageType != NotificationMessageType.PERMANENT }
                        .thenByDescending { it.userTime }

                list
                    .filter {
                        val notificationExpiredTimeout = timing.notificationExpiredTimeout
                        // A missing or unparsable timestamp becomes null, so a message that is not
                        // dismissed falls through to the else branch and is kept.
                        val lastStatusChangeTime = it.readStatusChangedAt?.let { changedAt ->
                            try {
                                ZonedDateTime.parse(
                                    changedAt,
                                    DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
                                ).toInstant()
                            } catch (e: Exception) {
                                null
                            }
                        }
                        // Divides the timeout by 3600 to compare it against whole hours; for
                        // example, 86400 gives 24.
                        val dismissPeriod = notificationExpiredTimeout / 3600
                        // keeps messages whose read status changed at least the expiry period ago
                        when {
                            // With dismissPeriod 24, a message whose status changed 30 hours ago
                            // is kept and one changed 2 hours ago is dropped. toHours truncates,
                            // and abs makes a future timestamp count by its distance from now.
                            lastStatusChangeTime != null && it.readStatus != ReadStatusDTO.DISMISS ->
                                abs(
                                    Duration.between(lastStatusChangeTime, ZonedDateTime.now().toInstant()).toHours()
                                ) >= dismissPeriod
                            // Dismissed messages are always dropped, whatever their timestamp.
                            it.readStatus == ReadStatusDTO.DISMISS -> false
                            else -> true
                        }
                    }
                    .sortedWith(comparator)
            }
            .retry()
            .subscribe({
                // An empty list is still emitted to loadingState, but only a non-empty list
                // signals the dialog.
                loadingState.onNext(it)
                if (it.isNotEmpty()) {
                    needShowDialogSubject.onNext(Unit)
                }
            }, { Log.e("NOTIFICATION", "Notification loading failed", it) })
            .addTo(disposables)
    }

    /**
     * Sends the message's new read status to the messages service.
     */
    fun setReadStatus(message: NotificationMessageDTO, readStatus: ReadStatusDTO): Observable<NotificationMessageInfoDTO> =
        notificationRepository.api.updateMessage(message.messageId, mapOf("read_status" to readStatus.status))
}
