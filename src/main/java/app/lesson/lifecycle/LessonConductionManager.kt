/*
 * Keeps the session's lesson conductions in a map keyed by room name and moves each one through
 * its state machine. A conduction is created from a Jabber invitation, from saved state restored
 * after login, or through createConduction by other callers; LessonStateHandler is registered on
 * each one and reacts as it enters each state. The handler loads missing entities, retries failed
 * operations after a delay, saves or deletes the room's stored state, and removes finished
 * conductions from the map. Jabber events reach onNotification and move conductions in failed or
 * broken states back to checking, or on to failure states. Invitations that arrive before calendar
 * lessons are loaded or before the restore finishes wait in pendingInvitations until
 * processPendingInvitations replays them. Nearly every Rx subscription goes into one
 * CompositeDisposable, which destroy disposes once the session-destroyed subject emits again after
 * its first value.
 */
package app.lesson.lifecycle

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import app.book.BookContentCache
import app.core.App
import app.lesson.conduction.listener.EmptyLessonStateListener
import app.pupil.lesson.event.CheckingComponentsForTeacherState
import app.pupil.lesson.event.CheckingLessonInProgressState
import app.pupil.lesson.event.LessonStage2 as ConductionStep
import app.pupil.lesson.event.CreatingCalendarLessonState
import app.pupil.lesson.event.EnteringRoomState
import app.pupil.lesson.event.FailedToPerformOperationState
import app.pupil.lesson.event.FailedToPerformOperationState.FailedOperation
import app.pupil.lesson.event.InRoomWhileAnotherLessonState
import app.pupil.lesson.event.LessonState
import app.pupil.lesson.event.LifecycleFinishedState
import app.pupil.lesson.event.LifecycleFinishedState.LifecycleFinishReason
import app.pupil.lesson.event.ListeningMessagesState
import app.pupil.lesson.event.LoadingEntitiesAtStartState
import app.pupil.lesson.event.LoadingLessonStagesState
import app.pupil.lesson.event.MucRoomDestroyedState
import app.pupil.lesson.event.OpeningActivityState
import app.pupil.lesson.event.TryingToPreserveActivityState
import app.pupil.lesson.event.UpdatingLessonStatusState
import app.pupil.lesson.event.WaitingEntitiesInitializedState
import app.pupil.lesson.event.WaitingTeacherOnlineState
import app.pupil.lesson.event.WrecklyBrokenState
import app.auth.session.retrySingleOnSslError
import app.lesson.state.LessonConductionStateTask
import app.session2.TextBookProvider
import app.lesson.modal.EventDispatcher
import app.lesson.modal.LessonComponentsCallback
import app.util.TextBooksResultRunnable
import f.a.a.a.n2.logging.CrashReporter
import io.reactivex.rxkotlin.addTo
import ru.talrilix.school.R
import ru.talrilix.school.library.api.model.lesson.CalendarLesson
import ru.talrilix.school.library.api2.jabber.JabberMessageParser
import ru.talrilix.school.library.api2.model.LessonStageBookItem
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.book_content.model.ContentEntry
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction
import ru.talrilix.school.library.model.EntityType
import ru.talrilix.school.library.model.TextBook
import ru.talrilix.school.library.model.TextbookComponent
import ru.talrilix.school.library.model.muc.BaseInfo
import ru.talrilix.school.library.model.muc.commands.CheckBaseLoaded
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet
import androidx.core.content.ContextCompat
import app.auth.session.isOneOf
import app.auth.session.isPupil
import app.auth.session.isTeacher
import app.lesson.repository.LessonTemplateRepository
import app.contacts.load.ContactsRepository
import app.pupil.lesson.event.LessonStage2
import app.lesson.modal.LessonConductionHandler
import app.lesson.state.ConductionStateDataSource
import app.lesson.state.LessonConductionSaveTask
import app.session.BooleanValueHolder
import app.session.UserSessionData
import app.scheduler.SchedulerProvider
import app.cache.factory.LessonReportListener
import app.session.init.AppComponentHolder
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.rxkotlin.zipWith
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import javax.inject.Provider
import ru.talrilix.school.library.api2.jabber.JClient
import ru.talrilix.school.library.api2.jabber.messages.InvitationMessage
import ru.talrilix.school.library.api2.util.JabberUtils
import ru.talrilix.school.library.lesson_conduction.LessonService
import ru.talrilix.school.library.lesson_conduction.model.RestoredConduction
import ru.talrilix.school.library.lesson_conduction.report.LessonStatisticsProvider
import ru.talrilix.school.library.model.UserProfile
import retrofit2.HttpException
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * Implements the Jabber event listener so registered events arrive in onNotification, and Iterable
 * so `for (c in this)` walks the live values of the conductions map, the same view iterator
 * returns.
 */
class LessonConductionManager(lmsRepository: LessonTemplateRepository,
                                              lessonConductionRepository: ContactsRepository,
                                              lrsLessonAdapter: LessonReportListener,
                                              jabberUtils: JabberUtils,
                                              schedulerProvider: SchedulerProvider,
                                              userSessionData: UserSessionData,
                                              sessionDestroyedState: BooleanValueHolder,
                                              lessonStatisticsProvider: LessonStatisticsProvider,
                                              provider: TextBookProvider,
                                              datasource: ConductionStateDataSource,
                                              jClientProvider: Provider<JClient>,
                                              lessonActivityOpener: LessonConductionHandler) : EventDispatcher.JabberEventListener, Iterable<LessonConduction> {

    val lmsRepository: LessonTemplateRepository

    val conductionRepository: ContactsRepository

    private val lrsLessonAdapter: LessonReportListener

    val jabberUtils: JabberUtils

    val schedulerProvider: SchedulerProvider

    val userSessionData: UserSessionData

    val sessionDestroyedState: BooleanValueHolder

    private val lessonStatisticsProvider: LessonStatisticsProvider

    /**
     * Text book provider, used to check the login state and to find or store text books and their
     * components during the teacher's component check.
     */
    internal val appProvider: TextBookProvider

    /**
     * Store for the saved conduction state: its executor runs the save and clear tasks, and its
     * database and deleteRoomState remove rows for rooms that are not restored.
     */
    val dataSource: ConductionStateDataSource

    //прослойка для открытия UI-активити
    val lessonActivityOpener: LessonConductionHandler

    /**
     * Starts false, so invitations that arrive before the first restore ends are deferred or
     * dropped. restoreConductions resets it and sets it again when the restore terminates; it is
     * read inside synchronized methods but written outside them, so it is volatile to keep the
     * latest value visible across threads.
     */
    @Volatile
    private var restoreCompleted = false

    /**
     * Key is the conduction's current room name. createConduction inserts,
     * onCreatingCalendarLesson re-keys after renaming the room, onLifecycleFinished removes, and
     * destroy clears. The concurrent map lets iteration run while other threads add or remove
     * entries.
     */
    val conductions = ConcurrentHashMap<String, LessonConduction>()

    /**
     * A plain list, touched only inside handleInvitation and processPendingInvitations, which both
     * hold this object's monitor.
     */
    val pendingInvitations = ArrayList<InvitationMessage>()

    /**
     * Nearly all subscriptions made here are added. After destroy disposes it, RxJava disposes at
     * once anything added later, so requests started after logout deliver no results.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * Held apart from the composite so unsubscribeFromJabberState can drop only this stream and
     * keep the others; it is also in the composite, so destroy disposes it too.
     */
    private var jabberSubscription: Disposable? = null

    /**
     * Built from the provider on the first getJClient call, not in the constructor.
     */
    private val jClientLazy: Lazy<JClient>

    /**
     * The one conduction the lesson UI works with. It is set by switchTo, cleared by
     * releaseActiveConduction or destroy, and refilled with the first remaining conduction in
     * onLifecycleFinished.
     */
    var activeConduction: LessonConduction? = null

    /**
     * Behavior subject: a new subscriber first gets the most recently created conduction, then
     * each one createConduction makes later.
     */
    private val conductionSubject = BehaviorSubject.create<LessonConduction>()

    // свернуто ли активное проведение урока
    private val collapsedSubject = BehaviorSubject.createDefault(false)

    /**
     * Publish subject with no replay: emits once for each item of the repository's request status
     * stream while subscribeToJabberState is active.
     */
    private val lessonChangeSubject = PublishSubject.create<Unit>()

    /**
     * Read once at construction. When it is null, handleInvitation drops every invitation, and the
     * entity loading and component checks find nothing.
     */
    val userProfile: UserProfile? = provider.getProfile()

    /**
     * @return  `true`, если можно переключиться с [conductionOld] на [conductionNew]
     */
    fun canSwitchConduction( conductionOld: LessonConduction?, conductionNew: LessonConduction?): Boolean {
        // Switching away is allowed when there is no old conduction or its stage is one of the
        // switchable phases; a failure is logged with a stack trace and ends the check before the
        // new conduction is looked at.
        val oldSwitchable = conductionOld == null ||
                conductionOld.stage.isOneOf(*LessonState.StatePhase.SWITCHABLE_STATES)

        if (!oldSwitchable) {
            Tags.w("Old conduction ($conductionOld) cannot be switched from", Throwable(), LESSON_LIFECYCLE)
            return false
        }

        // The target must exist and be waiting in its room while another lesson runs; for example,
        // a null target or one in any other status gives false.
        val res = conductionNew != null &&
                conductionNew.status == LessonStage2.IN_ROOM_WHILE_ANOTHER_LESSON_IN_PROGRESS

        if (!res) {
            Tags.w("New conduction ($conductionNew) cannot be switched from", Throwable(), LESSON_LIFECYCLE)
        }

        return res
    }

    /**
     * A single handler instance is shared by every conduction that createConduction makes, so its
     * callbacks always act on this manager's map, subjects and repositories.
     */
    val conductionListener: LessonStateHandler = LessonStateHandler()

    /**
     * Stores the dependencies and then wires the streams: session end calls destroy, the restore
     * waits for a logged-in state (and, for a teacher, loaded calendar lessons), and every
     * calendar change replays deferred invitations.
     */
    init {
        this.lmsRepository = lmsRepository
        this.conductionRepository = lessonConductionRepository
        this.lrsLessonAdapter = lrsLessonAdapter
        this.jabberUtils = jabberUtils
        this.schedulerProvider = schedulerProvider
        this.userSessionData = userSessionData
        this.sessionDestroyedState = sessionDestroyedState
        this.lessonStatisticsProvider = lessonStatisticsProvider
        this.appProvider = provider
        this.dataSource = datasource
        this.lessonActivityOpener = lessonActivityOpener
        this.jClientLazy = lazy { jClientProvider.get() }

        // Subscribes to the connection, room-entry, disconnect and collapse events listed in
        // CONNECTION_EVENTS; they arrive in onNotification.
        EventDispatcher.register(this, CONNECTION_EVENTS)

        // skip(1) ignores the first emission, so only a later value of the session flag tears this
        // manager down.
        sessionDestroyedState.subject.skip(1)
            .subscribe { destroy() }
            .addTo(compositeDisposable)

        // Emits each time the session flag is false, that is each time a restore may begin.
        var canRestore = sessionDestroyedState.subject.filter { !it }

        // учителю восстанавливаем проведения только после загрузки календарных уроков
        if (userSessionData.isTeacher()) {
            // zipWith pairs the n-th false value with the n-th calendar-lesson change. For
            // example, one false value followed later by one calendar change gives exactly one
            // restore, started only after the change arrives; map keeps the boolean.
            canRestore = canRestore.zipWith(EventDispatcher.getCalendarLessonChanged())
                .map { it.first }
        }

        // restoreConductions switches to its own IO and main schedulers for the database read and
        // the result, so the thread of this subscription only starts the restore.
        canRestore.subscribeOn(this.schedulerProvider.getIoScheduler())
            .subscribe({ restoreConductions() }, {
                Tags.e("Failed to restore lesson conductions", it, LESSON_LIFECYCLE)
            })
            .addTo(compositeDisposable)

        // Every calendar-lesson change replays deferred invitations on the main thread; while a
        // restore is still running, processPendingInvitations returns at once and the restore's
        // own termination replays them.
        EventDispatcher.getCalendarLessonChanged()
            .subscribeOn(this.schedulerProvider.getIoScheduler())
            .observeOn(this.schedulerProvider.getMainThreadScheduler())
            .subscribe({ processPendingInvitations() }, {
                Tags.e(
                    "Failed to handle calendar lessons change",
                    it,
                    LESSON_LIFECYCLE
                )
            })
            .addTo(compositeDisposable)
    }

    /**
     * A live view of the map values, not a snapshot, so it changes as conductions are added or
     * removed.
     */
    val allConductions: Collection<LessonConduction>
        get() {
            return conductions.values
        }

    val conductionObservable: Observable<LessonConduction>
        get() {
            return conductionSubject
        }

    fun getLessonChangeObservable(): Observable<Unit> {
        val res: Observable<Unit> = lessonChangeSubject

        return res
    }

    val collapsedObservable: Observable<Boolean>
        get() {
            return collapsedSubject
        }

    /**
     * Returns roomName for pair [lessonTemplateId] + [groupId].
     * If the group is linked with a calendar lesson, we'll
     * use that calendar lesson ID in the room name;
     * ELSE, we'll use the template ID as the room ID.
     * @param lessonTemplateId  Required. May exist or may not exist in [userProfile] entity model
     * @param groupId   Required. May exist or may not exist in [userProfile] entity model
     * @return  Required. Room name
     */
    fun getRoomName(lessonTemplateId: Int, groupId: Int) =
        userProfile?.getCalendarLessonByLessonTemplateIdAndGroupId(lessonTemplateId, groupId)?.let {
            // A null profile or no calendar lesson for the pair falls through to the elvis branch,
            // so a name is always built, from the template id in that case.
            JabberMessageParser.getRoomNameByLessonId(it.id)
        }
            ?: JabberMessageParser.getRoomNameByLessonId(lessonTemplateId)

    fun processPendingInvitations() {
        // Uses the same monitor as the @Synchronized handleInvitation, so the nested calls reenter
        // the lock and no invitation is added or removed while the list is walked.
        synchronized(this) {
            // While a restore is running, the deferred invites are kept; the restore replays them
            // once it terminates.
            if (!restoreCompleted) {
                return
            }

            // handleInvitation with waitAndSave = false never adds to the list, so walking it
            // while calling that method does not change it. The list is cleared afterwards, so an
            // invitation that still cannot be handled is dropped, not deferred again.
            val iterator = pendingInvitations.iterator()

            while (iterator.hasNext()){
                val nextInvitation = iterator.next()
                handleInvitation(nextInvitation, false)
            }

            pendingInvitations.clear()
        }
    }

    /**
     * @param waitAndSave   если `true` и инвайт пока нельзя обработать (календарные уроки не загружены
     *                      или восстановление проведений не завершено), инвайт откладывается
     *                      до [processPendingInvitations]
     */
    @Synchronized
    fun handleInvitation(invitation: InvitationMessage, waitAndSave: Boolean) {
        // The checks run in a fixed order: profile, loaded calendar lessons, finished restore,
        // role support, parsable room, then the state of any conduction already in that room. Only
        // the two readiness checks can defer the invitation.
        Tags.d("Пытаемся обработать инвайт ($invitation)", Throwable(), LESSON_LIFECYCLE)

        // Without a profile the invitation is dropped even when waitAndSave is true, because it is
        // never queued.
        if (userProfile == null) {
            Tags.w("Получили инвайнт когда пользователь неавторизован")
            return
        }

        // Calendar lessons are needed to map the room to a lesson; deferral only happens when the
        // caller asked for it, so replays from processPendingInvitations are dropped here.
        if (!EntityType.CALENDAR_LESSONS.isAvailable) {
            if (waitAndSave) {
                Tags.w(
                    "Откладываем обработку инвайта, т.к. календарные уроки еще не загружены.",
                    LESSON_LIFECYCLE
                )
                pendingInvitations.add(invitation)
            } else {
                Tags.w(
                    "Не обработываем инвайт, т.к. календарные уроки еще не загружены.",
                    LESSON_LIFECYCLE
                )
            }
            return
        }

        // A running restore may recreate a conduction for this same room from saved state, so
        // handling the invitation now could create a second one.
        if (!restoreCompleted) {
            if (waitAndSave) {
                Tags.w(
                    "Откладываем обработку инвайта, т.к. попытка восстановить уроки при релогине не была завершена.",
                    LESSON_LIFECYCLE
                )
                pendingInvitations.add(invitation)
            } else {
                Tags.e(
                    "Не обрабатываем инвайт, т.к. попытка восстановить уроки при релогине не была завершена.",
                    LESSON_LIFECYCLE
                )
            }
            return
        }

        if (!userSessionData.type.supportsLessonConduction()) {
            Tags.w(
                "Не обрабатываем инвайт, т.к. роль ${userSessionData.type} не поддерживает проведение урока.",
                LESSON_LIFECYCLE
            )
            return
        }

        val room = invitation.room

        // The room name carries the calendar lesson id; a room it cannot be parsed from is
        // dropped.
        val calendarLessonId = JabberMessageParser.parseCalendarLessonIdFromRoom(room)

        if (calendarLessonId == null) {
            Tags.e(
                "Не смогли обработать инвайт, из комнаты $room не удалось получить ид календарного урока",
                Throwable(),
                LESSON_LIFECYCLE
            )
            return
        }

        val conduction = conductions[room]

        // The scenario depends only on the role of the current user.
        val conductionScenario = if (userSessionData.isTeacher()) {
            LessonConduction.Scenario.RECEIVED_INVITE_TEACHER
        } else {
            LessonConduction.Scenario.RECEIVED_INVITE_PUPIL
        }

        // A conduction that is neither finishing nor a preview is continued in place or left
        // alone; in that case this branch always returns without creating a new one.
        if (conduction != null && !conduction.isFinishing && !conduction.isPreview) {
            // The start-lesson button already set the lesson status on the server and is waiting
            // for this invitation, so the invite moves the same conduction into entity loading
            // with a payload for this room.
            if (conduction.scenario == LessonConduction.Scenario.START_LESSON_BUTTON &&
                conduction.status == LessonStage2.UPDATING_LESSON_STATUS_WAITING_INVITE
            ) {
                Tags.d(
                    "Получили инвайт, когда нажали на кнопку, проапдейтили статус урока и ждем инвайт.",
                    LESSON_LIFECYCLE
                )

                conduction.setReceivedInvite()

                val args = InvitationPayload(
                    userProfile,
                    room,
                    conductionScenario,
                    calendarLessonId
                )

                conduction.setState(
                    LoadingEntitiesAtStartState(args),
                    "Проверим, надо ли загрузить CalendarLesson, LessonTemplate, GroupDTO для входа в урок"
                )
                return
            }

            // The room entry was thought to have failed, but the invitation shows the room exists,
            // so entry is resumed through handleReceivedInvite rather than starting again.
            if (conduction.scenario == LessonConduction.Scenario.START_LESSON_BUTTON &&
                conduction.state is FailedToPerformOperationState
            ) {
                val failedOperation = (conduction.state as FailedToPerformOperationState).which

                if (failedOperation == FailedOperation.ENTERING_ROOM) {
                    Tags.d(
                        "Получили инвайт, когда думали, что не вошли в комнату, продолжаем вход в урок.",
                        LESSON_LIFECYCLE
                    )

                    conduction.setReceivedInvite()

                    handleReceivedInvite(conduction)
                    return
                }
            }

            // A conduction restored after login is already reconnecting to this room, so a new
            // invitation to it is ignored.
            if (conduction.scenario == LessonConduction.Scenario.RECONNECTING_AFTER_RELOGIN_TEACHER ||
                conduction.scenario == LessonConduction.Scenario.RECONNECTING_AFTER_RELOGIN_PUPIL
            ) {
                Tags.d(
                    "Получили инвайт (в комнату $room) после релогина. Проведение урока для этой комнаты и так существует ($conduction). Не обрабатываем.",
                    Throwable(),
                    LESSON_LIFECYCLE
                )
            } else if (conduction.isReceivedInvite && conduction.isReconnectingOrWaitingReconnect()) {
                // The invitation was already received once and the conduction is reconnecting, so
                // handling it again restarts the path that handleReceivedInvite picks for the
                // scenario.
                Tags.d(
                    "Получили инвайт повторно (в комнату $room) в процессе реконнекта.",
                    Throwable(),
                    LESSON_LIFECYCLE
                )

                handleReceivedInvite(conduction)
            } else {
                Tags.w(
                    "Похоже, получили инвайт (в комнату $room), когда проведение урока для этой комнаты и так существует ($conduction). Не обрабатываем.",
                    Throwable(),
                    LESSON_LIFECYCLE
                )
            }
            return
        }

        // Reaching here with a conduction means it is finishing or a preview. A preview is
        // finished and a new conduction is created for this invite; a finishing one is not replaced.
        if (conduction != null) {
            if (conduction.stage == LessonState.StatePhase.FINISHING) {
                Tags.w(
                    "На момент получения инвайта есть комната с завершающимся жизненным циклом, это как-то странно, создаем новый экземпляр проведения урока.",
                    Throwable(),
                    LESSON_LIFECYCLE
                )
            }

            if (conduction.isPreview) {
                conduction.setState(
                    LifecycleFinishedState(
                        LifecycleFinishedState.LifecycleFinishReason.RECEIVED_INVITE_FOR_REAL_LESSON
                    ),
                    "Завершаем превью, т.к. получили инвайт в соответствующий урок"
                )
            } else {
                Tags.w(
                    "Похоже, получили инвайт (в комнату $room), когда проведение урока для этой комнаты и так существует ($conduction). Не обрабатываем.",
                    Throwable(),
                    LESSON_LIFECYCLE
                )
                return
            }
        }

        // Built for a conduction that is new. calendarLesson is read from the profile and may
        // still be null here; entity loading then fetches it.
        val args = InvitationPayload(
            userProfile,
            room,
            conductionScenario,
            calendarLessonId
        )

        // When the calendar lesson is not yet in the profile, the template id 0 and group -1 are
        // used below until LoadingEntitiesAtStart loads the real lesson.
        val calendarLesson = args.calendarLesson

        createConduction(
            roomName = args.roomName,
            lessonTemplateId = calendarLesson?.lessonTemplateId ?: 0,
            preview = false,
            conductionScenario = args.scenario,
            activeConductionDataEntity = null,
            maybeGroupId = calendarLesson?.groupId ?: -1,
            userProfile = userProfile
        ).apply {
            // Marked before the state change; restoreConductions skips saved conductions without
            // this mark.
            setReceivedInvite()

            setState(
                LoadingEntitiesAtStartState(args),
                "Проверим, надо ли загрузить CalendarLesson, LessonTemplate, GroupDTO для входа в урок"
            )
        }
    }

    /**
     * @param roomName  Required. Room name of the lesson conduction
     * @param lessonTemplateId  Required. May exist or may not exist in [userProfile] entity model
     * @param preview   if `false`, the new conduction is also saved to the state-db
     * @param conductionScenario Required. Should be one of [LessonConduction.Scenario]
     * @param activeConductionDataEntity If not `null`, the conduction is restored from it
     * @param maybeGroupId  Group of a new (not restored) conduction, `0` if `null`
     * @param userProfile  Required for a restored conduction
     * @return Required. Newly created [LessonConduction], registered in this manager
     */
    fun createConduction(
        roomName: String,
        lessonTemplateId: Int,
        preview: Boolean,
        conductionScenario: LessonConduction.Scenario,
        activeConductionDataEntity: RestoredConduction?,
        maybeGroupId: Int?,
        userProfile: UserProfile?
    ): LessonConduction {
        // Builds a new or restored conduction, attaches the shared listeners, tells the JClient,
        // then registers and announces it. Registration in the map comes after the listeners are
        // attached.
        Tags.logMilestone("Создаем новый экземпляр ведения урока, $lessonTemplateId - $roomName", *Tags.LESSON_TAGS)

        // A null restore entity means a new conduction; otherwise the saved entity supplies its
        // state.
        val res = if (activeConductionDataEntity == null) {
            // This branch needs a non-null userProfile (the !! throws otherwise).
            LessonConduction(
                roomName,
                lessonTemplateId,
                preview,
                conductionScenario,
                maybeGroupId ?: 0,
                userProfile!!,
                userSessionData,
                jabberUtils,
                lessonActivityOpener
            ).apply {
                // Previews are never written to the state database; other new conductions are
                // saved by a task on the data source's executor, not on the caller's thread.
                if (!preview) {
                    // save new conduction into the local database
                    val dataSource = this@LessonConductionManager.dataSource
                    LessonConductionSaveTask(
                        dataSource,
                        userSessionData.profileId,
                        this
                    ).also { dataSource.executor.execute(it) }
                }
            }
        } else {
            // The restored group is the one of the first calendar lesson found for the template.
            // For example, if the template has calendar lessons for groups 5 and 7 in that list
            // order, the group is 5; with none, the group is 0.
            val calendarLessons = userProfile!!.getCalendarLessonsByLessonTemplateId(lessonTemplateId)

            LessonConduction(
                roomName,
                lessonTemplateId,
                conductionScenario,
                // the link may not be found - in which case 0
                calendarLessons?.firstOrNull()?.groupId ?: 0,
                activeConductionDataEntity,
                userProfile,
                userSessionData,
                jabberUtils,
                lessonActivityOpener
            )
        }.apply {
            // Every conduction, new or restored, gets the manager's shared handler plus the
            // statistics provider and report listener, in that order; the statistics provider is
            // first given the profile and the school of its contact when a profile is passed.
            registerConductionListener(conductionListener)
            userProfile?.let { lessonStatisticsProvider.setProfiles(it, it.contact?.school) }
            registerConductionListener(lessonStatisticsProvider)
            registerConductionListener(lrsLessonAdapter)
        }.also {
            getJClient().onConductionCreated(it)
        }

        // An entry already under the same room name is replaced by the new conduction.
        conductions[res.getRoom()] = res

        // Both the event bus and conductionSubject are told only after the conduction is in the
        // map, so listeners can find it by room.
        EventDispatcher.dispatch(EventDispatcher.EventType.LESSON_CONDUCTION_CREATED, res)

        conductionSubject.onNext(res)

        return res
    }

    fun onJabberConnected(eventType: EventDispatcher.EventType) {
        // Nothing is resumed until the client is both connected and logged on in Jabber.
        if (!getJClient().isConnected() || !getJClient().isLogonInJabber()) {
            return
        }

        for (conduction in this) {
            val isFailedToPerformOperationState = conduction.state is FailedToPerformOperationState

            // Start-button conductions resume the step that failed. The case is chosen by the
            // ordinal of the failed operation, so this mapping depends on the declaration order of
            // FailedOperation; positions 1 and 2 lead to the same check, and a null operation
            // falls to the report branch.
            if (isFailedToPerformOperationState &&
                conduction.scenario == LessonConduction.Scenario.START_LESSON_BUTTON
            ) {
                val failedOperation = (conduction.state as FailedToPerformOperationState).which

                // выбор по порядковому номеру операции
                when (failedOperation?.ordinal) {
                    0 -> conduction.setState(
                        CheckingComponentsForTeacherState(),
                        "Законнектились в jabber, проверим компоненты учителя."
                    )

                    1, 2 -> conduction.setState(
                        CheckingLessonInProgressState(CheckingLessonInProgressState.InProgressCheckMode.DEFAULT),
                        "Законнектились в jabber, проверим, идет ли урок."
                    )

                    3 -> conduction.setState(
                        EnteringRoomState(),
                        "Законнектились в jabber, заходим в комнату."
                    )

                    4 -> conduction.setState(
                        CheckingLessonInProgressState(CheckingLessonInProgressState.InProgressCheckMode.DEFAULT),
                        "Законнектились в jabber, повторно проверим, идет ли урок."
                    )

                    else -> {
                        CrashReporter.reportMessage(
                            "Unsupported which: ${(conduction.state as FailedToPerformOperationState).which}",
                            LESSON_LIFECYCLE
                        )
                    }
                }
            } else if (isFailedToPerformOperationState ||
                conduction.isOneOf(LessonStage2.TRYING_TO_PRESERVE_ACTIVITY, LessonStage2.WRECKLY_BROKEN)
            ) {
                // Any other failed conduction, or one trying to preserve its activity or broken,
                // rechecks whether its lesson is still in progress; the event type only changes
                // the log text.
                val connectionDescription = if (eventType == EventDispatcher.EventType.RECONNECTED_TO_JABBER) {
                    "Переподключились"
                } else {
                    "Подключились"
                }
                conduction.setState(
                    CheckingLessonInProgressState(CheckingLessonInProgressState.InProgressCheckMode.DEFAULT),
                    "$connectionDescription к Jabber, проверим, идет ли еще урок."
                )
            }
        }
    }

    /**
     * Only the conduction that is in the slot, compared by identity, clears it; any other call is
     * reported and the slot stays as it is.
     */
    fun releaseActiveConduction(conduction: LessonConduction) {
        if (activeConduction === conduction) {
            Tags.d("Освобождаем ячейку активного проведения урока", LESSON_LIFECYCLE)

            activeConduction = null
            return
        }

        CrashReporter.reportMessage(
                "Похоже, мы пытаемся зарелизить неправильное проведение урока",
                LESSON_LIFECYCLE
            )
    }

    fun restoreConductions() {
        // Cleared first, so invitations that arrive during this restore are deferred, not handled
        // against a half-built map.
        restoreCompleted = false

        // The saved rows are read by LessonStateRestorer on the IO scheduler, and the rest runs on
        // the main scheduler.
        Single.fromCallable { @Suppress("UNCHECKED_CAST") (LessonStateRestorer(this).call() as List<RestoredConduction>) }
            .subscribeOn(schedulerProvider.getIoScheduler())
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .doAfterTerminate {
                // doAfterTerminate runs after success or error, so a failed read still unblocks
                // invitations, and the deferred ones are replayed at once.
                restoreCompleted = true

                processPendingInvitations()
            }
            .subscribe({
                Tags.d("Кол-во сохраненных экземпляров ведения урока: ${it.size}", LESSON_LIFECYCLE)
                if (!it.isEmpty()) {
                    // One state instance is shared: each restored conduction is sent into the
                    // lesson-in-progress check with the same object.
                    val state = CheckingLessonInProgressState(CheckingLessonInProgressState.InProgressCheckMode.DEFAULT)
                    Tags.d("Во все сохраненные экземпляры ведения урока будем сетать состояние: $state", LESSON_LIFECYCLE)

                    // Rooms whose saved rows are deleted after the loop.
                    val lessonTemplatesWithRoomsToRemove = ArrayList<LessonTemplateIdRoomPair>()

                    // All restored conductions of one restore get the same reconnect scenario,
                    // chosen by role.
                    when {
                        userSessionData.isTeacher() -> LessonConduction.Scenario.RECONNECTING_AFTER_RELOGIN_TEACHER
                        else -> LessonConduction.Scenario.RECONNECTING_AFTER_RELOGIN_PUPIL
                    }.also { scenario ->

                        it.forEach { conductionData ->
                            val roomName = conductionData.room
                            val currentState = conductionData.state

                            val toRemove = LessonTemplateIdRoomPair(
                                conductionData.lessonTemplateId,
                                roomName
                            )

                            // The first matching case wins, and each of the first four marks the
                            // room's saved row for deletion. For example, a row in the finishing
                            // phase is deleted for that reason even when it also has no
                            // invitation.
                            when {
                                currentState.phase == LessonState.StatePhase.FINISHING -> {
                                    Tags.w(
                                        "Не восстанавливаем урок $roomName, т.к. его состояние: $currentState",
                                        LESSON_LIFECYCLE
                                    )

                                    lessonTemplatesWithRoomsToRemove.add(toRemove)
                                }

                                !conductionData.isReceivedInvite -> {
                                    Tags.w(
                                        "Не восстанавливаем урок $roomName, т.к. не получали инвайта по нему: ${conductionData.room}",
                                        LESSON_LIFECYCLE
                                    )

                                    lessonTemplatesWithRoomsToRemove.add(toRemove)
                                }

                                // A conduction already in the map for this room, made from a newer
                                // invitation for example, is kept and the saved row is dropped.
                                conductions.containsKey(conductionData.room) -> {
                                    Tags.w(
                                        "Не восстанавливаем урок $roomName, т.к. он уже и так есть среди проведений урока " +
                                                "(по идее, такое должно быть только в 1м случае: если получили инвайт по уроку," +
                                                " сохраненное состояние которого было в базе).",
                                        LESSON_LIFECYCLE
                                    )

                                    lessonTemplatesWithRoomsToRemove.add(toRemove)
                                }

                                JabberMessageParser.parseCalendarLessonIdFromRoom(roomName) == null -> {
                                    Tags.w(
                                        "При восстановлении состояния комнат не удалось распарсить ид урока из сохраненной" +
                                                " комнаты $roomName, не восстанавливаем состояние по этой комнате.",
                                        LESSON_LIFECYCLE
                                    )

                                    lessonTemplatesWithRoomsToRemove.add(toRemove)
                                }

                                else -> {
                                    // With no profile the row is neither restored nor deleted, so
                                    // it stays in the database.
                                    userProfile?.let { profile ->
                                        val lessonConduction = createConduction(
                                            roomName = roomName,
                                            lessonTemplateId = conductionData.lessonTemplateId,
                                            preview = false,
                                            conductionScenario = scenario,
                                            activeConductionDataEntity = conductionData,
                                            maybeGroupId = null,
                                            userProfile = profile
                                        ).apply {
                                            // Cleared again in onListeningMessages once the
                                            // conduction listens in its room.
                                            isReconnectingAfterRelogin = true

                                            setLessonName(conductionData.conductionName)
                                        }

                                        // The service starts only when the map holds exactly one
                                        // conduction after this one was added. For example,
                                        // restoring three rooms into an empty map starts it for
                                        // the first only; maybeStartLessonService also requires a
                                        // teacher and a non-preview.
                                        if (conductions.size == 1) {
                                            val serviceConduction = ArrayList(conductions.values)[0]
                                            maybeStartLessonService(serviceConduction)
                                        }

                                        // The check state is set last, after the conduction is
                                        // registered and named, so the handler callbacks find it
                                        // in the map.
                                        lessonConduction.setState(
                                            state,
                                            "Начинаем восстанавливать состояние ведения урока."
                                        )

                                        Tags.d("Восстановленное ведение урока: $lessonConduction", LESSON_LIFECYCLE)
                                    }
                                }
                            }
                        }

                        // All deletions run in one Completable on the IO scheduler; a failure is
                        // passed to RxJavaPlugins.onError.
                        if (lessonTemplatesWithRoomsToRemove.isNotEmpty()) {
                            Completable.fromCallable {
                                lessonTemplatesWithRoomsToRemove.forEach { pair ->
                                    dataSource.deleteRoomState(userSessionData.profileId, pair.room)
                                }
                            }
                                .subscribeOn(schedulerProvider.getIoScheduler())
                                .subscribe({}, { error -> RxJavaPlugins.onError(error) })
                                .addTo(compositeDisposable)
                        }
                    }
                }
            }, {
                Tags.e("Failed to restore lesson conductions", it, LESSON_LIFECYCLE)
            })
            .addTo(compositeDisposable)
    }

    fun getConductionByRoom(name: String): LessonConduction? {
        return conductions[name]
    }

    /**
     * Disposing the composite also disposes anything added to it later; the map and the active
     * slot are emptied, but nothing is said to the server or the rooms.
     */
    private fun destroy() {
        compositeDisposable.dispose()

        conductions.clear()

        activeConduction = null
    }

    /**
     * The app's task was swiped away: every room is left, and conductions that never entered a
     * room are dropped from the saved state; the rest stay saved, to be restored at the next login.
     */
    fun onTaskRemoved() {
        // The deletion runs later on the IO scheduler, while the rooms are left at once in this
        // loop.
        deleteNotEnteredConductions()
        for (conduction in conductions.values) {
            getJClient().leaveRoom(conduction.getRoom())
        }
    }

    /**
     * Makes a conduction that waits in its room while another lesson runs the active one, and
     * enters it as if its room had just been entered.
     */
    fun switchTo(conduction: LessonConduction) {
        // The previous active conduction, if any, is collapsed before the slot is replaced;
        // isSwitchingTo is cleared again in onListeningMessages.
        activeConduction?.isCollapsed = true
        activeConduction = conduction
        conduction.isSwitchingTo = true
        conduction.isCollapsed = false
        lessonActivityOpener.onEnteredRoom(conduction)
    }

    fun getJClient(): JClient {
        return jClientLazy.value
    }

    fun maybeStartLessonService(
        conduction: LessonConduction
    ) {
        // Only a teacher's real lesson runs the foreground service.
        if (userSessionData.isTeacher() && !conduction.isPreview) {
            startLessonService(conduction)
        }
    }

    override fun onNotification(event: EventDispatcher.EventType, args: Array<out Any?>?) {
        when (event) {
            EventDispatcher.EventType.CONNECTED_TO_JABBER,
            EventDispatcher.EventType.RECONNECTED_TO_JABBER -> {
                Tags.d("Получили $event", LESSON_LIFECYCLE)

                onJabberConnected(event)
            }

            EventDispatcher.EventType.LESSON_CONDUCTION_COLLAPSE_PERFORMED,
            EventDispatcher.EventType.LESSON_CONDUCTION_LIFECYCLE_FINISHED,
            EventDispatcher.EventType.LESSON_CONDUCTION_RESUME_PERFORMED -> {
                // send state to observers
                collapsedSubject.onNext(
                    activeConduction?.isCollapsed ?: false
                )
            }

            EventDispatcher.EventType.JABBER_USER_ENTERED_ROOM,
            EventDispatcher.EventType.JABBER_USER_ENTERED_ROOM_WITH_1_MORE_RESOURCE -> {
                // The room name is read from the second argument; a non-String value gives null
                // and the event is ignored.
                val room = args?.get(1) as? String

                val conduction = room?.let { getConductionByRoom(it) }

                // Only a pupil reacts: a room broken because the teacher left, where the teacher
                // is now online, is entered again through the UI opener.
                if (conduction != null && userSessionData.isPupil()) {
                    val state = conduction.state

                    if (state is WrecklyBrokenState &&
                        state.reason == TryingToPreserveActivityState.ConnectionProblem.TEACHER_LEFT_THE_ROOM &&
                        conduction.isTeacherOnline
                    ) {
                        Tags.d(
                            "Учитель вошел в комнату $room, которая у нас в статусе $state, выясним, что делать дальше (onEnteredRoom).",
                            LESSON_LIFECYCLE
                        )

                        lessonActivityOpener.onEnteredRoom(conduction)
                    }
                }
            }

            EventDispatcher.EventType.WRECK_DISCONNECT_FROM_JABBER -> {
                // Each conduction gets at most one change, because every branch ends with continue
                // or is the last rule.
                for (conduction in this) {
                    val state = conduction.state

                    // && binds tighter than ||, so this matches either a
                    // broken-because-the-teacher-left state, or a conduction waiting for the
                    // teacher or for the lesson start.
                    if (state is WrecklyBrokenState &&
                        state.reason == TryingToPreserveActivityState.ConnectionProblem.TEACHER_LEFT_THE_ROOM ||
                        conduction.isOneOf(LessonStage2.WAITING_TEACHER_ONLINE, LessonStage2.WAITING_START_LESSON)
                    ) {
                        val wreckedState = WrecklyBrokenState(
                            TryingToPreserveActivityState.ConnectionProblem.LOST_JABBER_CONNECTION
                        )

                        conduction.setState(
                            wreckedState,
                            "Потеряли соединение с jabber, " +
                                    "когда урок ${conduction.lessonTemplateId} был $state. " +
                                    "Ставим $wreckedState.",
                            5
                        )

                        continue
                    }

                    // A lost connection while updating the status or entering the room turns into
                    // a failed operation of that kind, which onFailedToPerformOperation may retry.
                    if (state is UpdatingLessonStatusState) {
                        conduction.setState(
                            FailedToPerformOperationState(
                                FailedOperation.UPDATING_LESSON_STATUS,
                                null
                            ),
                            "Потеряли связь с jabber, когда апдейтили статус урока/ждали инвайта."
                        )
                        continue
                    }

                    if (state is EnteringRoomState) {
                        conduction.setState(
                            FailedToPerformOperationState(
                                FailedOperation.ENTERING_ROOM,
                                null
                            ),
                            "Потеряли связь с jabber, когда входили в комнату."
                        )
                        continue
                    }

                    // A conduction waiting in its room while another lesson runs becomes broken
                    // with the lost-connection reason.
                    if (state is InRoomWhileAnotherLessonState) {
                        conduction.setState(
                            WrecklyBrokenState(
                                TryingToPreserveActivityState.ConnectionProblem.LOST_JABBER_CONNECTION
                            ),
                            "Делаем неактивный урок аварийно прерванным, т.к. потеряли соединение с джаббер."
                        )
                        continue
                    }

                    if (state is FailedToPerformOperationState) {
                        val failedOperation = state.which

                        // выбор по порядковому номеру операции
                        when (failedOperation.ordinal) {
                            2, 3 -> {
                                conduction.setState(
                                    WrecklyBrokenState(
                                        TryingToPreserveActivityState.ConnectionProblem.LOST_JABBER_CONNECTION
                                    ),
                                    "Переходим во WrecklyBroken, т.к. потеряли связь с джаббером во время ожидания повторения операции: $failedOperation"
                                )
                            }

                            0, 1, 4, 5 -> {
                                Tags.d(
                                    "Получили событие о дисконнекте джаббера, ничего не делаем ($failedOperation)",
                                    LESSON_LIFECYCLE
                                )
                            }
                        }
                    }
                }
            }

            else -> {
            }
        }
    }

    fun findByCalendarLessonId(
        calendarLessonId: Int,
        issueIfNotFound: Boolean = true
    ): LessonConduction? {
        // Walks the map in its iteration order and returns the first match, so with two
        // conductions for the same lesson either may be returned.
        for (conduction in conductions.values) {
            // A start-button conduction whose stored calendar lesson id still equals its template
            // id and has no loaded calendar lesson is skipped. For example, template 42 with
            // calendar id 42 and no lesson is not returned even when 42 is searched.
            if (conduction.scenario == LessonConduction.Scenario.START_LESSON_BUTTON &&
                conduction.getCalendarLessonId() == conduction.lessonTemplateId &&
                conduction.getCalendarLesson(true) == null
            ) {
                Tags.w(
                    "Попытка получить экземпляр проведения урок по calendarLessonId ($calendarLessonId) во время, когда в 1 из экземпляров в calendarLessonId записан ид шаблона (${conduction.getCalendarLessonId()}).",
                    Throwable(),
                    LESSON_LIFECYCLE
                )
                continue
            }

            if (conduction.getCalendarLessonId() == calendarLessonId) {
                return conduction
            }
        }

        // The error is logged only when the caller asks for it; null is returned either way.
        if (issueIfNotFound) {
            Tags.e("Не нашли LessonConduction для calendarLessonId $calendarLessonId", Throwable(), LESSON_LIFECYCLE)
        }

        return null
    }

    override fun iterator(): Iterator<LessonConduction> {
        // ConcurrentHashMap iterators do not throw on concurrent change, so conductions may finish
        // and be removed while a loop here runs.
        return conductions.values.iterator()
    }

    fun startLessonService(conduction: LessonConduction) {

        val application = AppComponentHolder.application()
        Tags.d(
            "Пытаемся заассайнить в LessonService экземпляр проведения урока: ${conduction}",
            Throwable(),
            LESSON_LIFECYCLE
        )

        // The service finds its conduction by the instantiation index in the extra;
        // startForegroundService is used so the start also works while the app is in the
        // background.
        val intent = Intent(application, LessonService::class.java).apply {
            putExtra("INSTANTIATION_INDEX", conduction.instantiationIndex)
        }
        ContextCompat.startForegroundService(application, intent)
    }

    fun handleReceivedInvite(conduction: LessonConduction) {
        // The next state depends on the scenario: the start button goes straight into the room, an
        // invited teacher may first load the template's stages, and an invited pupil goes to the
        // entity and progress check.
        when (conduction.scenario) {
            LessonConduction.Scenario.START_LESSON_BUTTON -> {
                // The timeout for waiting on an invitation is turned off, since the invitation has
                // now arrived.
                conduction.turnOffWaitingInviteTimeout()

                val enteringRoomState = EnteringRoomState.create()

                val debugMessage = "Получили инвайт после нажатия на кнопку \"Начать урок\", входим в комнату."
                conduction.setState(
                    enteringRoomState,
                    debugMessage,
                    5
                )
            }

            LessonConduction.Scenario.RECEIVED_INVITE_TEACHER -> {
                val template = conduction.getLessonTemplate(false)

                // With no template or no stages the stages are loaded first; the early return also
                // skips the invite mark at the end of this method.
                if (template?.lessonStages == null) {
                    conduction.setState(
                        LoadingLessonStagesState(),
                        "Получили инвайт под учителем, этапов в шаблоне нет, загрузим."
                    )
                    return
                } else {
                    checkInProgressAndSetState(conduction)
                }
            }

            LessonConduction.Scenario.RECEIVED_INVITE_PUPIL -> {
                checkInProgressAndSetState(conduction)
            }

            else -> {
                CrashReporter.reportMessage(
                    "Unsupported scenario: ${conduction.scenario}",
                    LESSON_LIFECYCLE
                )
            }
        }

        // Reached by every path except the stage-loading return, including unsupported scenarios.
        conduction.setReceivedInvite()
    }

    private fun checkInProgressAndSetState(
        conduction: LessonConduction
    ) {
        // The same checkpoint is used for the checker here and for the waiting state, so the wait
        // ends on the same entity set that was found missing.
        val inProgressCheckMode = WaitingEntitiesInitializedState.EntitiesCheckPoint
            .BEFORE_CHECKING_LESSON_IN_PROGRESS


        val lessonConditionChecker = inProgressCheckMode.correspondingChecker

        if (lessonConditionChecker.isAllAvailable()) {

            // A conduction already checking the lesson goes on into the room; any other starts the
            // check.
            if (conduction.state is CheckingLessonInProgressState) {
                val enteringRoomState = EnteringRoomState()
                val description = "Входим в комнату"
                conduction.setState(enteringRoomState, description)
            } else {
                val checkInProgressState = CheckingLessonInProgressState(
                    CheckingLessonInProgressState.InProgressCheckMode.DEFAULT
                )
                val description = "Проверяем, идет ли еще урок"
                conduction.setState(checkInProgressState, description)
            }
        } else {
            // Some entities are not loaded yet; the waiting state records this checkpoint, and the
            // list of pending types is logged.
            val entitiesInitState = WaitingEntitiesInitializedState(inProgressCheckMode)

            val debugMessage = "Получили инвайт, но надо дождаться загрузки сущностей: ${lessonConditionChecker.collectPendingTypes()}"

            conduction.setState(
                entitiesInitState,
                debugMessage
            )
        }
    }

    fun deleteNotEnteredConductions() {

        Completable.fromCallable {
            // Deletes every row whose state column contains the substring, because LIKE with % on
            // both sides matches it anywhere; runs on the IO scheduler.
            dataSource.database.delete(
                "lesson_conduction_manager",
                "state LIKE ?",
                arrayOf("%NotEnteredYet%")
            )
        }
            .subscribeOn(schedulerProvider.getIoScheduler())
            .subscribe({}, { RxJavaPlugins.onError(it) })
            .addTo(compositeDisposable)
    }

    fun handleLoadError(
        input: InvitationPayload,
        endpoint: String,
        loadedValue: Int,
        conduction: LessonConduction?,
        throwable: Throwable
    ) {
        // HTTP errors keep their code and message in the text and are logged as they are; any
        // other error is wrapped in a RuntimeException for logging.
        val throwableReadableFormat: String
        val loggedThrowable: Throwable

        if (throwable is HttpException) {
            throwableReadableFormat = String.format(
                Locale.getDefault(),
                "Не смогли загрузить %s c id = %d, HTTP %d по причине %s.",
                endpoint,
                loadedValue,
                throwable.code(),
                throwable.message()
            )

            loggedThrowable = throwable
        } else {
            throwableReadableFormat = String.format(
                Locale.getDefault(),
                "Не смогли загрузить %s с id = %d, прекращаем вход в урок",
                endpoint,
                loadedValue
            )
            loggedThrowable = RuntimeException(throwable)
        }

        Tags.e(throwableReadableFormat, loggedThrowable, LESSON_LIFECYCLE)

        // First match wins: a logged-out session or an already finished conduction stops here; a
        // conduction with retries left goes into a failed state; anything else ends the lifecycle.
        when {
            sessionDestroyedState.getCurrentValue() -> {
                Tags.w(
                    "Во время обработки ошибки загрузки данных обнаружили, что мы не залогинены, выходим из обработчика",
                    LESSON_LIFECYCLE
                )
            }

            conduction != null && conduction.status == LessonStage2.LIFECYCLE_FINISHED -> {
                // The cast relies on the finished status always going with a
                // LifecycleFinishedState.
                val lifecycleFinishedState = conduction.state as LifecycleFinishedState

                Tags.i(
                    "При обработке ошибки загрузки выяснили, что проведение урока закончилось: ${lifecycleFinishedState.reason}",
                    Throwable(),
                    LESSON_LIFECYCLE
                )
            }

            conduction != null &&
                    conduction.canRetry(FailedOperation.LOADING_ENTITIES_AT_START) -> {
                // The payload is kept in the failed state, so a retry can start entity loading
                // again with the same input.
                val failedToPerformOperationState = FailedToPerformOperationState(
                    FailedOperation.LOADING_ENTITIES_AT_START,
                    input
                )

                conduction.setState(failedToPerformOperationState, throwableReadableFormat)
            }

            else -> {
                // With a null conduction the runnable does nothing. It runs right away on the main
                // thread, or else is posted to the main handler, so setState is called on the main
                // thread.
                val failedLoadNotifier = Runnable {
                    conduction?.setState(
                        LifecycleFinishedState(
                            LifecycleFinishedState.LifecycleFinishReason.FAILED_TO_LOAD_ENTITIES_AT_START
                        ),
                        "Failed to load entities for entering the lesson"
                    )
                }

                if (AppComponentHolder.isMainThread()) {
                    failedLoadNotifier.run()
                } else {
                    AppComponentHolder.mainHandler!!.post(failedLoadNotifier)
                }
            }
        }
    }

    /**
     * Проверяет, загружены ли календарный урок, шаблон (или его название) и группа для [input];
     * догружает недостающее, а когда все есть - продолжает обработку инвайта.
     */
    internal fun loadConductionForInvitation(input: InvitationPayload) {
        // Loads one missing entity at a time and calls itself again when the load succeeds:
        // calendar lesson first, then the template for a teacher or only its name for a pupil,
        // then the group. When all are present the invitation goes on through
        // handleReceivedInvite.
        if (sessionDestroyedState.getCurrentValue()) {
            return
        }

        // The conduction is found by calendar lesson id; none means it finished meanwhile, so
        // loading stops.
        val conduction = findByCalendarLessonId(input.calendarLessonId, true)

        if (conduction == null) {
            Tags.w(
                "Похоже, проведение урока было завершено, не загружаем след. необходимую сущность",
                Throwable(),
                LESSON_LIFECYCLE
            )
            return
        }

        val calendarLesson = input.calendarLesson

        if (calendarLesson == null) {
            Tags.d(
                "Во время проверки, все ли сущности загружены, выяснили, " +
                        "что отсутствует calendarLesson с id = ${input.calendarLessonId}. Загружаем с сервера.",
                LESSON_LIFECYCLE
            )

            // The error handler gets the conduction looked up by room, which may differ from the
            // one found by calendar id.
            val roomConduction = getConductionByRoom(input.roomName)

            // The loaded lesson is added to the profile, and input.calendarLesson reads the
            // profile on each access, so the recursive call finds it and moves on to the template.
            lmsRepository.loadCalendarLesson(input.calendarLessonId)
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribe({ userProfile?.addCalendarLessons(listOf(it)); loadConductionForInvitation(input) }, { throwable ->
                    handleLoadError(
                        input,
                        "CalendarLesson",
                        input.calendarLessonId,
                        roomConduction,
                        throwable
                    )
                })
                .addTo(compositeDisposable)
            return
        }

        val templateId = calendarLesson.lessonTemplateId

        // calendarLesson is non-null here, so input.lessonTemplateId resolves through the same
        // lesson and equals templateId.
        if (userSessionData.isTeacher()) {
            if (userProfile?.getLessonTemplateById(templateId) == null) {
                Tags.d(
                    "Во время проверки, все ли сущности загружены, выяснили, что отсутствует lessonTemplate с id = $templateId. Загружаем с сервера.",
                    LESSON_LIFECYCLE
                )

                Tags.d(
                    "Загружаем шаблон урока (без смены состояния!).",
                    LESSON_LIFECYCLE
                )

                lmsRepository.getLessonTemplate(input.lessonTemplateId, true)
                    .observeOn(schedulerProvider.getMainThreadScheduler())
                    .subscribe({ loadConductionForInvitation(input) }, { throwable ->
                        handleLoadError(
                            input,
                            "LessonTemplate",
                            input.lessonTemplateId,
                            conduction,
                            throwable
                        )
                    })
                    .addTo(compositeDisposable)
                return
            }
        } else if (conduction.getLessonName() == null) {
            // A pupil only needs the lesson name. Once it is set on the conduction, the next call
            // passes this branch because getLessonName() is no longer null.
            lmsRepository.getLessonTemplateName(input.lessonTemplateId)
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribe({ templateName ->
                    conduction.setLessonName(templateName.name)
                    loadConductionForInvitation(input)
                }, { throwable ->
                    handleLoadError(
                        input,
                        "LessonTemplateName",
                        input.lessonTemplateId,
                        conduction,
                        throwable
                    )
                })
                .addTo(compositeDisposable)
            return
        }

        val groupId = calendarLesson.groupId

        // Group id 0 is treated as no group and is not loaded. A missing group is fetched only
        // while the session is alive, and a successful load is handled by GroupLoadCallback, which
        // gets this manager, the room's conduction and the payload.
        if (userProfile?.getGroupById(groupId) == null && groupId != 0) {
            Tags.d(
                "Во время проверки, все ли сущности загружены, выяснили, " +
                        "что отсутствует группа с id = ${calendarLesson.groupId}. Загружаем с сервера.",
                LESSON_LIFECYCLE
            )

            if (!sessionDestroyedState.getCurrentValue()) {
                val roomConduction = getConductionByRoom(input.roomName)

                conductionRepository.getGroup(input.calendarLesson?.groupId?.toLong() ?: -1L)
                    .subscribe(GroupLoadCallback(this, roomConduction, input), { throwable ->
                        handleLoadError(
                            input,
                            "Group",
                            input.calendarLesson?.groupId ?: -1,
                            roomConduction,
                            throwable
                        )
                    })
                    .addTo(compositeDisposable)
            }
        } else {
            // When the conduction is in the middle of a state change, the continuation is deferred
            // through postAction, so the next setState does not run inside the transition still in
            // progress.
            val onEntitiesLoaded = { handleReceivedInvite(conduction) }

            if (conduction.isChangingState) {
                AppComponentHolder.postAction(onEntitiesLoaded)
            } else {
                onEntitiesLoaded()
            }
        }
    }

    internal fun subscribeToJabberState() {
        val subscription = jabberSubscription

        // At most one live subscription: a second call while one is active does nothing.
        if (subscription == null || subscription.isDisposed) {
            jabberSubscription = lmsRepository.requestsStateController.statusSubject
                .subscribeOn(schedulerProvider.getIoScheduler())
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribe(
                    { lessonChangeSubject.onNext(Unit) },
                    { throwable -> Tags.w("Failed to get lesson status: $throwable") }
                )
                .addTo(compositeDisposable)
        }
    }

    internal fun unsubscribeFromJabberState() {
        // Disposes and forgets the subscription, so the next subscribeToJabberState starts a new
        // one.
        jabberSubscription?.let {
            it.dispose()

            jabberSubscription = null
        }
    }

    /**
     * Only the room is used when saved rows are deleted; the template id is nullable because it is
     * copied from the saved conduction.
     */
    data class LessonTemplateIdRoomPair(
        val lessonTemplateId: Int?,
        val room: String
    )

    /**
     * The payload kept in the loading and failed states. Jackson writes only roomName, scenario
     * and calendarLessonId; the profile and the derived lesson properties are ignored.
     */
    class InvitationPayload(
        @field:JsonIgnore
        val userProfile: UserProfile?,
        @field:JsonProperty("roomName") @param:JsonProperty("roomName")
        val roomName: String,
        @field:JsonProperty("scenario") @param:JsonProperty("scenario")
        val scenario: LessonConduction.Scenario,
        @field:JsonProperty("calendarLessonId") @param:JsonProperty("calendarLessonId")
        val calendarLessonId: Int
    ) {

        @get:JsonIgnore
        val calendarLesson: CalendarLesson?
            get() {
                // Looked up in the profile on each access, so it reflects calendar lessons added
                // later, as loadConductionForInvitation relies on.
                return userProfile?.getCalendarLessonByCalendarLessonId(calendarLessonId)
            }

        // -1, если календарный урок не найден
        @get:JsonIgnore
        val lessonTemplateId: Int
            get() {
                return calendarLesson?.lessonTemplateId ?: -1
            }
    }

    companion object {
        private const val LESSON_LIFECYCLE = "LESSON_LIFECYCLE"

        /**
         * NETWORK_CONNECTED is among the registered events but has no branch in onNotification, so
         * it reaches the empty else.
         */
        val CONNECTION_EVENTS: Set<EventDispatcher.EventType> = setOf(
            EventDispatcher.EventType.CONNECTED_TO_JABBER,
            EventDispatcher.EventType.RECONNECTED_TO_JABBER,
            EventDispatcher.EventType.JABBER_USER_ENTERED_ROOM,
            EventDispatcher.EventType.JABBER_USER_ENTERED_ROOM_WITH_1_MORE_RESOURCE,
            EventDispatcher.EventType.WRECK_DISCONNECT_FROM_JABBER,
            EventDispatcher.EventType.NETWORK_CONNECTED,
            EventDispatcher.EventType.LESSON_CONDUCTION_COLLAPSE_PERFORMED,
            EventDispatcher.EventType.LESSON_CONDUCTION_LIFECYCLE_FINISHED,
            EventDispatcher.EventType.LESSON_CONDUCTION_RESUME_PERFORMED
        )

        /**
         * Returns null outside a session scope, for example after logout, when there is no session
         * component.
         */
        @JvmStatic
        fun getInstance(): LessonConductionManager? {
            val mainComponent = AppComponentHolder.get()
                .getSettingsComponent()
                .sessionComponent

            if (mainComponent == null) {
                Tags.w("Попытка получить LessonConductionManager вне скоупа сессии", LESSON_LIFECYCLE)
                return null
            }

            return mainComponent.lessonConductionManager()
        }
    }


    /**
     * Inner class so its callbacks can use the manager's repositories, map, active slot and
     * composite. Each callback first calls the empty base method and then does its own work.
     */
    inner class LessonStateHandler : EmptyLessonStateListener() {
        val owner: LessonConductionManager
            get() = this@LessonConductionManager

        /**
         * Finishing with one of these reasons also sets the server status to finished, asks the UI
         * to show the start-lesson error dialog and stops the Jabber state stream.
         */
        val abortingFailures = arrayOf(
                LifecycleFinishReason.FAILED_TO_ENTER_ROOM,
                LifecycleFinishReason.FAILED_TO_FIND_CALENDAR_LESSON_BY_LESSON_ID,
                LifecycleFinishReason.UNSUPPORTED_LESSON_STAGE_TYPE
        )

        fun verifyLessonStatus(conduction: LessonConduction, oldState: LessonState,
                               message: String?, stateAtStart: LessonState) {
            // The state captured when the request started is compared by identity; any newer state
            // means the failure is stale and is ignored.
            if (conduction.state !== stateAtStart) {
                // значит, статус урока поменялся с момента начала асинхронной операции, которая завершилась неудачно
                Tags.d("Статус урока поменялся с момента начала асинхронной операции, " +
                        "которая завершилась неудачно, " +
                        "не обновляем статус на FailedToPerformOperation", "LESSON_LIFECYCLE")
            } else if (conduction.state is TryingToPreserveActivityState) {
                Tags.w("Не обрабатываем неудачную попытку проверить статус урока, " +
                        "поскольку уже перевели урок в TryingToPreserveActivity.", "LESSON_LIFECYCLE")
            } else {
                // Which failed operation is recorded depends on where the check came from: a
                // broken or preserving-activity state gives the after-disconnect variant, any
                // other the before-entry one.
                val operation = if (oldState is TryingToPreserveActivityState
                        || oldState is WrecklyBrokenState)
                    FailedOperation.CHECKING_LESSON_IS_IN_PROGRESS_AFTER_WRECK_DISCONNECT
                else
                    FailedOperation.CHECKING_LESSON_IS_IN_PROGRESS_BEFORE_ENTERED_ROOM
                conduction.setState(FailedToPerformOperationState(operation, null),
                        StringBuilder("Не удалось выполнить операцию.")
                                .append(if (message != null) ", $message" else "")
                                .toString(),
                        5)
            }
        }

        fun showMessage(id: Int, conduction: LessonConduction) {
            val message = App.res.getString(id)
            showMessageOnUi(message, conduction)
        }

        fun showMessageOnUi(message: String?, conduction: LessonConduction) {
            // A null message is shown as an empty string, and the dialog action always runs on the
            // main thread.
            val lifecycleFinishedDialogAction = LifecycleFinishedDialogAction(message ?: "", conduction)
            if (App.isMainThread()) {
                lifecycleFinishedDialogAction()
            } else {
                App.runOnMainThread(lifecycleFinishedDialogAction)
            }
        }

        @SuppressLint("CheckResult")
        fun loadCalendarLesson(conduction: LessonConduction, oldState: LessonState, lesson: CalendarLesson) {
            // The state at request time is passed to the error handler, which compares it with the
            // current one to discard stale failures.
            val state = conduction.state
            val disposable = lmsRepository.loadCalendarLesson(lesson.id)
                    .observeOn(schedulerProvider.getMainThreadScheduler())
                    .subscribe(LessonStatusHandler(this, conduction, lesson),
                            CheckLessonErrorHandler(this, conduction, oldState, state))
            disposable.addTo(compositeDisposable)
            // Reaching the progress check from the component check means the component check
            // succeeded, so its retry counter is reset.
            if (oldState is CheckingComponentsForTeacherState) {
                conduction.resetRetriesLeft(FailedOperation.CHECKING_LESSON_COMPONENTS_FOR_TEACHER)
            }
        }

        fun updateLessonStatus(status: CalendarLesson.Status, lesson: CalendarLesson?) {
            // With no lesson, nothing is sent and the case is reported.
            if (lesson == null) {
                CrashReporter.reportMessage("Not updating status", "LESSON_LIFECYCLE")
            } else {
                lmsRepository.updateStatus(lesson.id, status).addTo(compositeDisposable)
            }
        }

        override fun onCheckingLessonComponentsForTeacher(conduction: LessonConduction, oldState: LessonState,
                                                          newState: CheckingComponentsForTeacherState) {
            super.onCheckingLessonComponentsForTeacher(conduction, oldState, newState)
            // Builds the set of base ids the template's stages need, turns them into numeric book
            // ids, and resolves text books, either from the refreshed template or from its used
            // materials. The result goes to LessonComponentsCallback on the main thread.
            if (sessionDestroyedState.getCurrentValue()) {
                return
            }
            val currentProfile = userProfile
            val lessonTemplate = currentProfile?.getLessonTemplateById(conduction.lessonTemplateId)
            if (lessonTemplate == null) {
                Tags.w("OnCheckingLessoncomponentsForTeacher: lesson template is null", "LESSON_LIFECYCLE")
                return
            }
            val lce = LoadComponentsCallback(conduction, lessonTemplate)

            val baseInfos = HashSet<BaseInfo>()
            for (stage in lessonTemplate.lessonStages.stages) {
                for (item in stage.lessonStageBookItems) {
                    // Only datf items that are neither stubbed nor epub count; the HashSet drops
                    // duplicate base ids, so a base used by several stages is checked once.
                    if (LessonStageBookItem.PathType.isDatf(item.pathType)
                            && !item.isStubbed
                            && !item.isEpub) {
                        val baseId = ContentEntry.getBaseId(item.contentPath)
                        if (TextUtils.isEmpty(baseId)) {
                            Tags.w("Can't get baseId from lessonStageBookItem: $item", "BASES_DOWNLOADING")
                            continue
                        }
                        baseInfos.add(BaseInfo(baseId))
                    }
                }
            }

            val existingTextbookPaths = CheckBaseLoaded.BookPath.from(lessonTemplate.usedMaterialsSet)
            // When the used materials give no paths, usedBases is null and the result below stays
            // empty.
            val usedBases = if (existingTextbookPaths != null) ArrayList(existingTextbookPaths) else null

            val lessonTemplateId = lessonTemplate.id
            val infosList = ArrayList(baseInfos)
            Tags.d(StringBuilder("Для урока нужны компоненты: ")
                    .append(BaseInfo.getIdsString(infosList))
                    .append(". Выясним, какие из них необходимо загрузить.")
                    .toString(), "LESSON_LIFECYCLE")
            val bookIds = HashSet<Long>()
            for (baseInfo in infosList) {
                if (TextUtils.isEmpty(baseInfo.baseId)) {
                    continue
                }
                // -1 marks an id that could not be parsed as hex; such ids are left out of
                // bookIds.
                val baseIdLong = BookContentCache.parseHexId(baseInfo.baseId)
                if (baseIdLong != -1L) {
                    bookIds.add(baseIdLong)
                }
            }

            val callback = LessonComponentsCallback(bookIds, usedBases, lce)
            // After logout the check stops here and the callback is never called.
            if (!appProvider.isLoggedIn) {
                Tags.w("Вылогинились на момент проверки доступности баз - не доводим проверку до конца.",
                        Throwable(),
                        "LESSON_LIFECYCLE")
            } else {
                val currentProfile = TextBookProvider.getCurrentProfile()
                // The template is read again from the current profile by id, so text books loaded
                // after the check began are used.
                val updatedLessonTemplate = currentProfile?.getLessonTemplateById(lessonTemplateId)
                val textBooksFromTemplate = updatedLessonTemplate?.textBooks
                if (textBooksFromTemplate == null || textBooksFromTemplate.isEmpty()) {
                    val result = HashSet<TextBook>()
                    var previewBook: TextBook? = null
                    if (usedBases != null) {
                        for (path in usedBases) {
                            val longBaseId = path.longBaseId
                            val store = appProvider
                            // The lookup holds the provider's monitor while it runs.
                            val pair = synchronized(store) {
                                store.findComponentPair(longBaseId, null)
                            }
                            if (pair == null) {
                                // Every path with no known component goes into one artificial
                                // book. For example, three unknown paths give one book with three
                                // components.
                                if (previewBook == null) {
                                    previewBook = TextBook.createNewArtifical()
                                    result.add(previewBook)
                                }
                                previewBook!!.addComponent(TextbookComponent.from(path))
                            } else {
                                // A known component takes the version from the template's path.
                                pair.second.setVersion(path.baseVersion)
                                result.add(pair.first)
                            }
                        }
                    }

                    // The artificial book is prepared and stored in the provider before the result
                    // is posted, so the callback can find it there.
                    if (previewBook != null) {
                        TextBook.prepareTextBooks(Collections.singletonList(previewBook))
                        appProvider.putTextBook(previewBook)
                    }

                    App.post(TextBooksResultRunnable(callback, result))
                } else {
                    // The template's own text book list is used as it is, and the used-material
                    // paths are not looked at.
                    App.post { callback.onSuccess(textBooksFromTemplate) }
                }
            }
        }

        override fun onCheckingLessonIsInProgress(conduction: LessonConduction, oldState: LessonState, newState: CheckingLessonInProgressState) {
            super.onCheckingLessonIsInProgress(conduction, oldState, newState)
            Log.d("LESSON_LIFECYCLE", "Получаем с сервера актуальный статус урока.")
            if (sessionDestroyedState.getCurrentValue()) return
            val currentProfile = userProfile
            // The lesson is looked up in the profile by the conduction's calendar id; when it is
            // missing, its id is parsed from the room name and the lesson is fetched from the
            // server with a retry on SSL errors.
            val lesson = currentProfile?.getCalendarLessonByCalendarLessonId(conduction.getCalendarLessonId())
            if (lesson == null) { // нет такого урока в профиле - запрашиваем с сервера
                Tags.e("calendarLesson is null, falling back to loadCalendarLessonFromServer",
                        Throwable(), "LESSON_LIFECYCLE")
                val lessonId = JabberMessageParser.parseCalendarLessonIdFromRoom(conduction.getRoom())
                if (lessonId != null) {
                    val state = conduction.state
                    val disposable = (lmsRepository.loadCalendarLesson(lessonId.toInt())
                            .retrySingleOnSslError())
                            .observeOn(schedulerProvider.getMainThreadScheduler())
                            .subscribe(LessonAddedHandler(this, conduction, oldState),
                                    ConductionErrorHandler(this, conduction, oldState, state))
                    disposable.addTo(compositeDisposable)
                } else {
                    // With no parsable id nothing is requested, and the conduction stays in this
                    // state.
                    Tags.e("Во время проверки урока на статус IS_IN_PROGRESS не смогли получить calendarLessonId для последующей загрузки calendarLessons",
                            "LESSON_LIFECYCLE")
                }
            } else loadCalendarLesson(conduction, oldState, lesson)
        }

        @SuppressLint("CheckResult")
        override fun onCreatingCalendarLesson(conduction: LessonConduction, oldState: LessonState, newState: CreatingCalendarLessonState) {
            super.onCreatingCalendarLesson(conduction, oldState, newState)
            // The calendar lesson of this template and group is created on the server; the room is
            // then named after its id, and the start goes on with the teacher's component check.
            val template = conduction.getLessonTemplate(false)
            // A new lesson with id 0 and status NEW is built for the template and group, dated
            // today as yyyy-MM-dd in the US locale; the server's reply gives the real id.
            val lesson = CalendarLesson(0, template?.name ?: "", java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US).format(java.util.Date()),
                    conduction.getGroupId(), userSessionData.profileId, template?.subjectId ?: 0, conduction.lessonTemplateId,
                    CalendarLesson.Status.NEW, conduction.isMono)
            lmsRepository.createCalendarLesson(lesson)
                    .observeOn(schedulerProvider.getMainThreadScheduler())
                    .subscribe({ created ->
                        userProfile?.addCalendarLesson(created)
                        // The map is re-keyed: the entry under the old room is removed, the room
                        // is renamed after the new id, and the conduction is put back under the
                        // new name.
                        conductions.remove(conduction.getRoom())
                        conduction.setRoom(JabberMessageParser.getRoomNameByLessonId(created.id))
                        conductions[conduction.getRoom()] = conduction
                        conduction.setState(CheckingComponentsForTeacherState(), "Создали календарный урок ${created.id}, проверяем компоненты урока для учителя.")
                    }, {
                        // A failed creation ends the lifecycle with the matching reason, which
                        // onLifecycleFinished turns into a message.
                        conduction.setState(LifecycleFinishedState(LifecycleFinishReason.FAILED_TO_CREATE_CALENDAR_LESSON_ON_SERVER),
                                "Не удалось создать календарный урок на сервере: $it")
                    })
                    .addTo(compositeDisposable)
        }

        override fun onEnteringRoom(conduction: LessonConduction, oldState: LessonState, newState: EnteringRoomState) {
            super.onEnteringRoom(conduction, oldState, newState)
            // Reaching the room from a lesson check or a status update means those checks
            // succeeded, so their retry counters start again from full.
            if (oldState is CheckingLessonInProgressState) {
                conduction.resetRetriesLeft(FailedOperation.CHECKING_LESSON_IS_IN_PROGRESS_BEFORE_ENTERED_ROOM)
                conduction.resetRetriesLeft(FailedOperation.CHECKING_LESSON_IS_IN_PROGRESS_AFTER_WRECK_DISCONNECT)
            } else if (oldState is UpdatingLessonStatusState) {
                conduction.resetRetriesLeft(FailedOperation.CHECKING_LESSON_IS_IN_PROGRESS_BEFORE_ENTERED_ROOM)
            }
        }

        override fun onFailedToPerformOperation(conduction: LessonConduction, oldState: LessonState,
                                                newState: FailedToPerformOperationState) {
            super.onFailedToPerformOperation(conduction, oldState, newState)
            // ordinals of FailedOperation
            when (newState.which?.ordinal) {
                3 -> conduction.resetRoster()
                4 -> conduction.turnOffWaitingInviteTimeout()
            }
            if (newState.which!!.isTechnicallyPossibleToRetry) {
                Tags.d("Есть техническая возможность повторить операцию.", "LESSON_LIFECYCLE")
                // With retries left, one is used and the operation is replayed after 5000 ms;
                // without any, the failure runnable is posted to the main handler.
                if (conduction.canRetry(newState.which)) {
                    conduction.decrementRetriesLeft(newState.which)
                    App.postDelayed(RetryOperationAction(conduction, newState), 5000)
                } else {
                    App.mainHandler?.post(FailureTimeoutRunnable(conduction, newState))
                }
            } else {
                Tags.d("Остаемся в состоянии " + newState + " до появления технической возможности повторить операцию.", "LESSON_LIFECYCLE")
            }
        }

        override fun onInRoomWhileAnotherLessonInProgress(conduction: LessonConduction, oldState: LessonState, newState: InRoomWhileAnotherLessonState) {
            super.onInRoomWhileAnotherLessonInProgress(conduction, oldState, newState)
        }

        override fun onLifecycleFinished(conduction: LessonConduction, oldState: LessonState, newState: LifecycleFinishedState?) {
            super.onLifecycleFinished(conduction, oldState, newState)
            val message = StringBuilder("Удаляем экземпляр ведения урока ")
                    .append(conduction.lessonTemplateId)
                    .append(" - ")
                    .append(conduction.getCalendarLessonId())
                    .toString()
            Tags.logMilestone(message, *Tags.LESSON_TAGS)
            // Whether the room was still in the map decides the warning here and the final finish
            // event.
            val removed = conductions.remove(conduction.getRoom()) != null
            if (!removed) {
                Tags.w("Пытаемся удалить ведение урока, которого нет на момент удаления: $conduction",
                        Throwable(),
                        "LESSON_LIFECYCLE")
            }
            if (activeConduction === conduction) {
                releaseActiveConduction(conduction)
            } else {
                Tags.d("Завершаемый урок не является текущим, не выполняем releaseActiveConduction.", "LESSON_LIFECYCLE")
            }
            // When no conductions are left a broadcast is sent; otherwise, if the active slot is
            // empty, the first remaining one becomes active.
            if (conductions.isEmpty()) {
                val intent = Intent("ru.talrilix.school.library.ACTION_LESSON_LIFECYCLE_FINISHED")
                App.application.sendBroadcast(intent)
            } else if (activeConduction == null) {
                activeConduction = conductions.values.first()
            }
            // The cached lesson is marked finished locally whatever the reason; the server is only
            // told for the reasons handled below.
            val lesson = conduction.getCalendarLesson(true)
            // локально обновляем статус
            lesson?.setNewStatus(CalendarLesson.Status.FINISHED)

            if (newState?.reason.isOneOf(*abortingFailures)) {
                updateLessonStatus(CalendarLesson.Status.FINISHED, lesson)
                EventDispatcher.dispatch(EventDispatcher.EventType.SHOW_START_LESSON_ERROR_DIALOG)
                unsubscribeFromJabberState()
            }

            // ordinals of LifecycleFinishReason
            when (newState?.reason?.ordinal) {
                // The message is chosen by ordinal of the finish reason; only the listed positions
                // show one, and positions 6 and 25 also update the server.
                1 -> showMessage(if (conduction.isPreview) R.string.start_preview_failure else R.string.start_lesson_failure, conduction)
                4 -> {
                    showMessage(R.string.lifecycle_finished_entities_unavailable, conduction)
                }
                6 -> {
                    // For a real lesson with a known calendar lesson, the server status is set to
                    // finished before the message is shown.
                    if (!conduction.isPreview) {
                        if (lesson != null) {
                            lmsRepository.updateStatus(lesson.id, CalendarLesson.Status.FINISHED)
                                    .addTo(compositeDisposable)
                        }
                    }
                    showMessage(R.string.lifecycle_finished_zero_valid_stages_left, conduction)
                }
                8 -> {
                    showMessage(R.string.failed_to_update_calendar_lesson_status, conduction)
                }
                10 -> {
                    showMessage(R.string.unsupported_lesson_stage_type, conduction)
                    CrashReporter.reportMessage("UNSUPPORTED_LESSON_STAGE_TYPE не должен вылетать никогда, ведь мы проверяем все этапы перед входом в урок!", "LESSON_LIFECYCLE")
                }
                12 -> {
                    showMessage(R.string.failed_to_enter_room, conduction)
                }
                13 -> {
                    showMessage(R.string.error_in_app_logic, conduction)
                    CrashReporter.reportMessage("ERROR_IN_APP_LOGIC", "LESSON_LIFECYCLE")
                }
                21 -> {
                    showMessage(R.string.failed_to_create_calendar_lesson_on_server, conduction)
                }
                22 -> showMessage(R.string.empty_lesson_stages, conduction)
                23 -> showMessage(if (userSessionData.isTeacher()) R.string.cannot_load_some_bases_from_scenario_teacher else R.string.cannot_load_some_bases_from_scenario_pupil, conduction)
                24 -> {
                    val text = App.res.getString(R.string.waiting_teacher_online_timeout,
                            conduction.getCalendarLessonId())
                    showMessageOnUi(text, conduction)
                }
                25 -> {
                    showMessage(R.string.lifecycle_finished_waiting_invite_timeout, conduction)
                    // Only a conduction this user started has its server status put back to NEW,
                    // so the lesson can be started again.
                    if (conduction.scenario === LessonConduction.Scenario.START_LESSON_BUTTON) {
                        Tags.d("Апдейтим статус урока на сервере, т.к. сами же пытались его начать.", "LESSON_LIFECYCLE")
                        val calendarLesson = conduction.getCalendarLesson(false)
                        val lessonId = calendarLesson?.id
                        if (lessonId != null) {
                            lmsRepository.updateStatus(lessonId.toInt(), CalendarLesson.Status.NEW)
                                    .addTo(compositeDisposable)
                        } else {
                            Tags.e("CalendarLessonId == null", "LESSON_LIFECYCLE")
                        }
                    } else {
                        Tags.w(StringBuilder("Почему мы завершаем урок по причине таймаута ожидания инвайта, ")
                                .append("если мы сами не начинали этот урок (сценарий жизненного цикла - ")
                                .append(conduction.scenario)
                                .append(")?")
                                .toString(), "LESSON_LIFECYCLE")
                    }
                }
                26 -> {
                    val text = App.application.getString(R.string.failed_to_load_entities_at_start,
                            conduction.getCalendarLessonId())
                    showMessageOnUi(text, conduction)
                }
                27 -> {
                    showMessage(R.string.lesson_lifecycle_unsupported_user_type, conduction)
                }
            }
            // A real lesson's saved state is cleared on the executor of the conduction's own data
            // source; onStatusChanged also deletes the room's row for the finished status.
            if (!conduction.isPreview) {
                val dataSource = conduction.dataSource
                if (dataSource != null) {
                    Tags.d("Затираем сохраненное состояние урока", "LESSON_SAVED_STATE", "IN_LESSON")
                    val newTask = object : Runnable {
                        override fun run() {
                            dataSource.clearSavedState()
                        }
                    }
                    dataSource.executor.execute(newTask)
                }
            }
            // The finish event is dispatched only when the conduction was actually removed, always
            // on the main thread.
            if (removed) {
                if (App.isMainThread()) {
                    EventDispatcher.dispatch(EventDispatcher.EventType.LESSON_CONDUCTION_LIFECYCLE_FINISHED)
                } else {
                    App.runOnMainThread(ConductionFinishedAction)
                }
            }
        }

        override fun onListeningMessages(conduction: LessonConduction, oldState: LessonState, newState: ListeningMessagesState) {
            super.onListeningMessages(conduction, oldState, newState)
            // Being in the room and listening ends reconnecting, the after-login restore and
            // switching, so these flags are cleared here.
            conduction.setReconnectingOrWaitingReconnect(false) // подключились
            conduction.isReconnectingAfterRelogin = false
            conduction.isSwitchingTo = false
        }

        override fun onLoadingEntitiesAtStart(conduction: LessonConduction, oldState: LessonState, newState: LoadingEntitiesAtStartState) {
            super.onLoadingEntitiesAtStart(conduction, oldState, newState)
            // Hands the payload stored in the state to the recursive entity loader.
            loadConductionForInvitation(newState.info)
        }

        @SuppressLint("CheckResult")
        override fun onLoadingLessonStages(conduction: LessonConduction, oldState: LessonState, newState: LoadingLessonStagesState) {
            super.onLoadingLessonStages(conduction, oldState, newState)
            val lessonTemplateId: Int
            // A positive template id on the conduction is used directly; otherwise the id comes
            // from its template, and without one nothing is loaded.
            if (conduction.lessonTemplateId > 0) {
                lessonTemplateId = conduction.lessonTemplateId
            } else {
                val lessonTemplate = conduction.getLessonTemplate(false)
                if (lessonTemplate == null) {
                    Tags.e("Нет возможности получить LessonTemplate id для получения LessonStages", "LESSON_LIFECYCLE")
                    return
                }
                lessonTemplateId = lessonTemplate.id
            }
            val disposable = lmsRepository
                    .getLessonTemplate(lessonTemplateId, true)
                    .observeOn(schedulerProvider.getMainThreadScheduler())
                    .subscribe(TemplateReloader(this, conduction, newState), StageLoadErrorLogger)
            disposable.addTo(compositeDisposable)
        }

        override fun onMucRoomDestroyed(conduction: LessonConduction, oldState: LessonState, newState: MucRoomDestroyedState) {
            super.onMucRoomDestroyed(conduction, oldState, newState)
            // Only a conduction that was broken acts, and only after a 100 ms delay.
            if (oldState is WrecklyBrokenState) {
                App.postDelayed(MucRoomDestroyedAction(conduction), 100)
            }
        }

        override fun onOpeningActivity(conduction: LessonConduction, oldState: LessonState, newState: OpeningActivityState) {
            super.onOpeningActivity(conduction, oldState, newState)
            // Opening the lesson screen ends the status stream and resets the room-entry retries;
            // the invite mark is set so a saved state can be restored later.
            unsubscribeFromJabberState()
            conduction.resetRetriesLeft(FailedOperation.ENTERING_ROOM)
            if (!conduction.isReceivedInvite) {
                conduction.setReceivedInvite()
            }
            if (!conduction.isPreview) {
                // A real lesson is marked in progress only in the local cache; nothing is sent to
                // the server here.
                val lessonEntity = conduction.getCalendarLesson(false)
                lessonEntity?.setNewStatus(CalendarLesson.Status.IN_PROGRESS)
            }
        }

        override fun onPostLifecycleFinished(conduction: LessonConduction, oldState: LessonState, newState: LifecycleFinishedState) {
            super.onPostLifecycleFinished(conduction, oldState, newState)
            // Decides whether to leave the room after finishing, from the ordinal of the last
            // history step. The default is to leave; some positions stay, position 4 leaves only
            // when the wait was at the entered-room checkpoint, and 10 only after a failed room
            // entry.
            var shouldLeave = true
            val historyItem = conduction.historyItem
            // ordinals of ConductionStep
            when (historyItem.step.ordinal) {
                0, 1, 2, 3, 5, 6, 7, 8, 19, 20 -> shouldLeave = false
                4 -> {
                    if ((historyItem as WaitingEntitiesInitializedState).where
                            !== WaitingEntitiesInitializedState.EntitiesCheckPoint.ENTERED_ROOM) {
                        shouldLeave = false
                    }
                }
                9, 11, 12, 13, 14, 15, 16, 17, 18 -> {
                }
                10 -> {
                    if (!(historyItem is FailedToPerformOperationState
                                    && historyItem.which === FailedOperation.ENTERING_ROOM)) {
                        shouldLeave = false
                    }
                }
                else -> {
                    CrashReporter.reportMessage("Unsupported status " + historyItem.step, "LESSON_LIFECYCLE")
                }
            }
            if (shouldLeave) {
                getJClient().leaveRoom(conduction.getRoom())
            }
        }

        override fun onStatusChanged(conduction: LessonConduction, oldState: LessonState, newState: LessonState) {
            // Previews are never saved. A finished conduction has its room row deleted on the
            // executor; any other state is written by a task there.
            if (conduction.isPreview) return
            val userCompositeId = userSessionData.profileId
            if (newState.step === ConductionStep.LIFECYCLE_FINISHED) {
                val stateStore = dataSource
                val room = conduction.getRoom()
                stateStore.executor.execute(object : Runnable {
                    override fun run() {
                        stateStore.deleteRoomState(userCompositeId, room)
                    }
                })
            } else {
                val stateStore = dataSource
                val newTask = LessonConductionStateTask(stateStore, userCompositeId, conduction)
                stateStore.executor.execute(newTask)
            }
            // Leaving the teacher-left broken state while the teacher is online clears the stored
            // timestamp, both in memory and in the database, and stops the waiting timeout.
            if (oldState is WrecklyBrokenState
                    && oldState.reason === TryingToPreserveActivityState.ConnectionProblem.TEACHER_LEFT_THE_ROOM
                    && newState !is LifecycleFinishedState) {
                if (conduction.isTeacherOnline) {
                    if (conduction.becameWrecklyBrokenDueToNoTeacherTimestamp != 0L) {
                        Tags.d("Дождались появления учителя в комнате, удаляем записи о таймауте ожидания учителя.", "LESSON_LIFECYCLE")
                        conduction.becameWrecklyBrokenDueToNoTeacherTimestamp = 0L
                        dataSource.updateRoomLongAsync(userCompositeId, conduction.getRoom(), 0L)
                        conduction.turnOffWaitingTeacherTimeout()
                    }
                }
            }
            val mHandler = App.mainHandler
            // Both timeouts are removed on every change and reposted by status ordinal: 9 waits
            // 7000 ms and 12 waits 2000 ms, so a timeout fires only if the status stays unchanged
            // that long.
            mHandler?.removeCallbacks(conduction.enterRoomTimeoutRunnable)
            mHandler?.removeCallbacks(conduction.waitingTeacherOnlineTimeoutRunnable)
            // ordinals of the conduction status
            when (conduction.status.ordinal) {
                9 -> mHandler?.postDelayed(conduction.enterRoomTimeoutRunnable, 7000L)
                12 -> mHandler?.postDelayed(conduction.waitingTeacherOnlineTimeoutRunnable, 2000L)
            }
        }

        override fun onTryingToPreserveActivity(conduction: LessonConduction, oldState: LessonState, newState: TryingToPreserveActivityState) {
            super.onTryingToPreserveActivity(conduction, oldState, newState)
            // Set here and cleared in onListeningMessages; handleInvitation reads it to accept a
            // repeated invitation.
            conduction.setReconnectingOrWaitingReconnect(true)
        }

        override fun onUpdatingLessonStatusWaitingInvite(conduction: LessonConduction, oldState: LessonState,
                                                         newState: UpdatingLessonStatusState) {
            super.onUpdatingLessonStatusWaitingInvite(conduction, oldState, newState)
            // A status update reached from the progress check resets that check's retries; the
            // status stream is started and the server is asked to mark the lesson in progress.
            if (oldState is CheckingLessonInProgressState) {
                conduction.resetRetriesLeft(FailedOperation.CHECKING_LESSON_IS_IN_PROGRESS_BEFORE_ENTERED_ROOM)
            }
            subscribeToJabberState()
            val lesson = conduction.getCalendarLesson(false)
            updateLessonStatus(CalendarLesson.Status.IN_PROGRESS, lesson)
        }

        override fun onWaitingEntitiesInitialized(conduction: LessonConduction, oldState: LessonState, newState: WaitingEntitiesInitializedState) {
            super.onWaitingEntitiesInitialized(conduction, oldState, newState)
            val checker = newState.where.correspondingChecker
            val availability = checker.collectPendingTypes()
            Tags.d("Ожидаем загрузки сущностей: " + EntityType.attachAvailability(availability), Throwable(),
                    "LESSON_LIFECYCLE")
            // The status stream is started so observers of lesson changes update while the
            // entities load.
            subscribeToJabberState()
        }

        override fun onWaitingTeacherOnline(conduction: LessonConduction, oldState: LessonState, newState: WaitingTeacherOnlineState) {
            super.onWaitingTeacherOnline(conduction, oldState, newState)
        }

        override fun onWrecklyBroken(conduction: LessonConduction, oldState: LessonState, newState: WrecklyBrokenState?) {
            super.onWrecklyBroken(conduction, oldState, newState)
            if (newState != null) {
                // ordinals of TryingToPreserveActivityState.ConnectionProblem
                when (newState.reason?.ordinal) {
                    0 -> App.postDelayed(
                            ConnectionCheckAction(this, conduction, newState), 1000)
                    1 -> {
                        conduction.isWrecklyBrokenDueToNoTeacher = true
                        if (conduction.becameWrecklyBrokenDueToNoTeacherTimestamp == 0L) {
                            val timestamp = System.currentTimeMillis()
                            conduction.becameWrecklyBrokenDueToNoTeacherTimestamp = timestamp
                            dataSource.updateRoomLongAsync(userSessionData.profileId,
                                    conduction.getRoom(), timestamp)
                        }
                        if (!conduction.isWaitingTeacherTimeoutAssignedToHandler) {
                            conduction.turnOnWaitingTeacherTimeout()
                        }
                    }
                }
            }
            // With no active conduction left, every open book content provider is closed.
            if (activeConduction == null) {
                BookContentCache.closeAllProviders()
            }
        }
    }
}
