/*
 * Runs one lesson's conduction in a Jabber MUC room for the signed-in user as a state machine of
 * LessonState values, and gathers the room's commands for in-lesson listeners. Every transition
 * goes through the synchronized setState, which hands the old and new state to a
 * ConductionStateController. EventDispatcher notifications and timeout Runnables posted on a
 * shared main-looper Handler trigger transitions. Incoming commands enter a sorted set through
 * addCommand: they are deferred while the state is not LISTENING_MESSAGES, filtered through
 * AlreadyHandledCommandsManager, then forwarded to MucCommandListeners, and propagateCommands
 * replays them later. Flags such as invite received, start lesson received and wreckly broken are
 * written through the injected lcmDataSource, and a second constructor restores them from a
 * RestoredConduction.
 */
package ru.talrilix.school.library.lesson_conduction.model

import app.core.App
import android.os.Handler
import android.os.Looper
import android.util.Pair

import app.auth.session.isOneOf
import app.auth.session.isPupilOrParent
import app.session.init.AppComponentHolder
import app.lesson.modal.EventDispatcher
import app.lesson.modal.EventDispatcher.EventType
import app.lesson.modal.LessonConductionHandler
import f.a.a.a.n2.logging.CrashReporter
import app.lesson.state.ConductionStateDataSource
import app.lesson.state.LessonSavedStateDb
import app.lesson.state.LessonSavedStateRepository
import app.lesson.state.LessonSavedStateStore
import app.lesson.state.PupilStateResetTask
import app.lesson.state.ReceivedInviteUpdate
import app.lesson.state.StartLessonUpdate
import app.lesson.state.WrecklyBrokenUpdate
import app.lesson.conduction.listener.LessonStateListener
import app.pupil.lesson.event.CheckingComponentsForTeacherState
import app.pupil.lesson.event.CheckingLessonInProgressState
import app.pupil.lesson.event.EnteringRoomState
import app.pupil.lesson.event.FailedToPerformOperationState
import app.pupil.lesson.event.FailedToPerformOperationState.FailedOperation
import app.pupil.lesson.event.LessonStage2
import app.pupil.lesson.event.LessonState
import app.pupil.lesson.event.LessonState.StatePhase
import app.pupil.lesson.event.LifecycleFinishedState
import app.pupil.lesson.event.LifecycleFinishedState.LifecycleFinishReason as FinishReason
import app.pupil.lesson.event.ListeningMessagesState
import app.pupil.lesson.event.NotEnteredYetState
import app.pupil.lesson.event.TryingToPreserveActivityState
import app.pupil.lesson.event.UpdatingLessonStatusState
import app.pupil.lesson.event.WaitingEntitiesInitializedState
import app.pupil.lesson.event.WaitingStartLessonState
import app.pupil.lesson.event.WaitingTeacherOnlineState
import app.pupil.lesson.event.WrecklyBrokenState
import app.session.UserSessionData
import app.session2.TextBookProvider

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.TreeSet
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

import ru.talrilix.school.library.api.model.lesson.CalendarLesson
import ru.talrilix.school.library.api2.Profiles
import ru.talrilix.school.library.api2.jabber.JabberMessageParser
import ru.talrilix.school.library.api2.jabber.MucCommandListener
import ru.talrilix.school.library.api2.jabber.messages.RoomRoster
import ru.talrilix.school.library.api2.jabber.muc.AlreadyHandledCommandsManager
import ru.talrilix.school.library.api2.util.JabberUtils
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.model.LessonTemplate
import ru.talrilix.school.library.model.UserProfile
import ru.talrilix.school.library.model.muc.MucCommandExtended
import ru.talrilix.school.library.model.muc.MucCommandType

/**
 * The constructor subscribes each instance to the three event types in subscriptionEvents, and
 * unregisterAllListeners unsubscribes that same set.
 */
class LessonConduction : EventDispatcher.JabberEventListener {
    /**
     * The scenario is fixed at construction. The constructor checks START_LESSON_BUTTON and
     * RECONNECTING_AFTER_RELOGIN_TEACHER to pick the local DB store for non-pupil profiles.
     * addCommand checks the two pupil scenarios to treat START_LESSON as a signal to enter the
     * lesson again.
     */
    enum class Scenario {
        START_LESSON_BUTTON,
        RECEIVED_INVITE_TEACHER,
        RECEIVED_INVITE_PUPIL,
        RECONNECTING_AFTER_RELOGIN_TEACHER,
        RECONNECTING_AFTER_RELOGIN_PUPIL
    }

    companion object {
        /**
         * Milliseconds. Nothing in this class posts enterRoomTimeoutRunnable, so this constant is
         * for callers that schedule it.
         */
        const val ENTER_ROOM_TIMEOUT: Long = 1000 * 7 // 7 секунд
        @JvmField
        val WAITING_TEACHER_ONLINE_TIMEOUT: Long = 1000 * 2 // 2 секунды

        /**
         * Each FailedOperation starts at this count and returns to it through resetRetriesLeft.
         * With decrementRetriesLeft going 3→2→1→0, canRetry answers true three times and then
         * false.
         */
        private const val RETRIES_LEFT_DEFAULT_VALUE = 3

        /**
         * Milliseconds, held as Int and widened to Long in turnOnWaitingInviteTimeout.
         */
        private const val WAITING_INVITE_TIMEOUT = 30000

        /**
         * All instances share one main-thread Handler. removeCallbacks matches the exact Runnable
         * object, and each instance builds its own Runnables, so cancelling one conduction's
         * timeout leaves other conductions' timeouts in place.
         */
        private val HANDLER = Handler(Looper.getMainLooper())

        /**
         * A process-wide counter. getAndIncrement gives each instance a distinct value (0, 1, 2,
         * ...) even when instances are built on different threads.
         */
        private val nextInstantiationIndex = AtomicInteger(0)
    }

    /**
     * Zero means not resolved yet. getCalendarLessonId parses the value lazily from the room name,
     * and setRoom resets it to zero.
     */
    private var calendarLessonId = 0

    /**
     * Cache for getCalendarLesson. It is filled only with non-null lookups and cleared by setRoom.
     */
    private var cl: CalendarLesson? = null

    /**
     * Assigned in the constructor. The restoring constructor then overwrites it with the saved
     * uuid.
     */
    var uuid: String
        private set
    var lessonStartTime: Long = 0
        private set
    /**
     * Set only by setIsStartedOfFinishedLesson. Nothing in this class clears it.
     */
    var isStartedInsteadOfWrecklyBrokenLesson: Boolean = false
        private set
    /**
     * Set by setIsStartLessonReceived, which also persists the change. The restoring constructor
     * assigns it directly, without a write.
     */
    var isStartLessonReceived: Boolean = false
        private set

    var isLogoutPerformed: Boolean = false
        private set
    /**
     * Set by setReceivedInvite, which persists only the first false→true change. The restoring
     * constructor assigns it directly.
     */
    var isReceivedInvite: Boolean = false
        private set
    /**
     * Publicly writable. isReconnecting returns true when either this or
     * isReconnectingOrWaitingReconnect is set.
     */
    var isReconnectingAfterRelogin: Boolean = false
    var isSwitchingTo: Boolean = false
    var isCollapsed: Boolean = false

    /**
     * Changed only through setReconnectingOrWaitingReconnect, which logs actual changes.
     */
    private var isReconnectingOrWaitingReconnect = false

    /**
     * The setter queues a WrecklyBrokenUpdate on lcmDataSource's executor only when the value
     * actually changes. For example, false→true queues one update carrying true, and a second true
     * queues nothing. It relies on lcmDataSource being injected, which happens before the
     * restoring constructor assigns this property.
     */
    var isWrecklyBrokenDueToNoTeacher: Boolean = false
        set(value) {
            // The comparison has to happen before the assignment, otherwise the change could not
            // be detected.
            val changingWrecklyBroken = (field != value)
            field = value
            if (changingWrecklyBroken) {
                lcmDataSource.executor.execute(
                    WrecklyBrokenUpdate(
                        lcmDataSource, userSessionData.profileId, getRoom(), value
                    )
                )
            }
        }

    /**
     * Epoch milliseconds. isTeacherWaitingOverdue and turnOnWaitingTeacherTimeout both measure a
     * 15-minute window from it. In this class only the restoring constructor assigns it.
     */
    var becameWrecklyBrokenDueToNoTeacherTimestamp: Long = 0

    @Volatile
    var isChangingState: Boolean = false
        private set

    /**
     * turnOnWaitingTeacherTimeout sets it to true and turnOffWaitingTeacherTimeout sets it to
     * false. It stays true after waitingTeacherTimeout has fired, because the runnable does not
     * clear it.
     */
    var isWaitingTeacherTimeoutAssignedToHandler: Boolean = false
        private set

    /**
     * Set by the constructor and replaced with the calendar lesson's template id in
     * onRequiredEntitiesAvailable.
     */
    var lessonTemplateId: Int = 0
        private set
    /**
     * Only setLessonName stores a value here. getLessonName computes its fallbacks without caching
     * them.
     */
    private var lessonName: String? = null
    /**
     * Zero makes isMono true. getGroupId falls back to the calendar lesson's group while this is
     * zero.
     */
    private var groupId = 0

    /**
     * A concurrent-map-backed set, so listeners can be added and removed from any thread while
     * others iterate without ConcurrentModificationException.
     */
    val conductionListeners: MutableSet<LessonStateListener> =
        Collections.newSetFromMap(ConcurrentHashMap())
    /**
     * Each entry pairs a state with a Throwable that captures a call stack. The constructor adds
     * the initial entry. historyItem reads the second-to-last entry, so it needs at least two
     * entries.
     */
    val stateHistory: MutableList<Pair<LessonState, Throwable>> =
        ArrayList<Pair<LessonState, Throwable>>()
    /**
     * Starts as NotEnteredYetState and changes only inside the three-argument setState.
     */
    var state: LessonState = NotEnteredYetState()
        private set
    private var room: String

    /**
     * Null until a data source is chosen in the constructor or in onRequiredEntitiesAvailable.
     * isDisplayCommandAndNotHandled and propagateCommands dereference it with !!.
     */
    private var alreadyHandledCommandsManager: AlreadyHandledCommandsManager? = null
    /**
     * A TreeSet, so commands iterate in MucCommandExtended's natural order, and a command that
     * compares equal to a stored one is rejected. Iterating a synchronized wrapper requires
     * holding its lock, which every loop over it here does.
     */
    private val commands: MutableSet<MucCommandExtended> =
        Collections.synchronizedSet(TreeSet<MucCommandExtended>())
    /**
     * Holds commands that arrived outside LISTENING_MESSAGES. Removing a command from this list
     * marks it as deferred earlier, and such a command skips the already-handled check in
     * addCommand and propagateCommands.
     */
    private val preListeningCommands: MutableList<MucCommandExtended> =
        Collections.synchronizedList(ArrayList<MucCommandExtended>())
    /**
     * Every command that is forwarded reaches every listener in this set.
     */
    private val mucCommandListeners = HashSet<MucCommandListener>()
    /**
     * The constructor fills every FailedOperation key, which canRetry's !! depends on.
     */
    private val retriesLeft: MutableMap<FailedOperation, Int> =
        HashMap<FailedOperation, Int>()
    private val subscriptionEvents: Set<EventType> = setOf(
        EventType.JABBER_USER_ENTERED_ROOM,
        EventType.JABBER_USER_ENTERED_ROOM_WITH_1_MORE_RESOURCE,
        EventType.WRECK_DISCONNECT_FROM_JABBER
    )
    /**
     * Built from the initial room and kept in step by setRoom. isTeacherOnline and
     * getOtherMUCUserIds read it.
     */
    val roster: RoomRoster
    /**
     * Set to LessonSavedStateRepository or LessonSavedStateDb. It stays null for other
     * profile/scenario combinations until onRequiredEntitiesAvailable runs.
     */
    var dataSource: LessonSavedStateStore? = null
        private set

    /**
     * Read through isInitiatedLessonStart. setInitiatedLessonStart changes it, logging a warning
     * when the conduction is a preview.
     */
    private var initiatedLessonStart = false

    val isPreview: Boolean

    val scenario: Scenario

    private val userProfile: UserProfile
    private val userSessionData: UserSessionData
    private val jabberUtils: JabberUtils
    private val lessonActivityOpener: LessonConductionHandler

    /**
     * Taken from nextInstantiationIndex at the end of construction.
     */
    val instantiationIndex: Int
    val enterRoomTimeoutRunnable: Runnable
    private val waitingInviteTimeoutRunnable: Runnable
    val waitingTeacherOnlineTimeoutRunnable: Runnable
    /**
     * Private, because it is posted and cancelled only through turnOnWaitingTeacherTimeout and
     * turnOffWaitingTeacherTimeout.
     */
    private val waitingTeacherTimeout: Runnable
    /**
     * setState delegates every transition to this controller, so transitions can run only after
     * the constructor assigns it.
     */
    private var stateController: ConductionStateController
    /**
     * Filled by AppComponentHolder's inject call in the constructor. The flag writers (wreckly
     * broken, start lesson, invite) use its executor.
     */
    lateinit var lcmDataSource: ConductionStateDataSource

    /**
     * The order of steps matters. The timeout Runnables are built first, then injection fills
     * lcmDataSource. Retry counts, the roster and the data source follow, then the history entry,
     * the instance index, the event subscription and finally the state controller.
     */
    constructor(
        room: String,
        lessonTemplateId: Int,
        isPreview: Boolean,
        scenario: Scenario,
        groupId: Int,
        userProfile: UserProfile,
        userSessionData: UserSessionData,
        jabberUtils: JabberUtils,
        lessonActivityOpener: LessonConductionHandler
    ) {
        lessonTemplateId.let {
            this.lessonTemplateId = it
            this.room = room
        }
        this.isPreview = isPreview
        this.scenario = scenario
        groupId.let { this.groupId = it }
        this.userProfile = userProfile
        this.userSessionData = userSessionData
        this.jabberUtils = jabberUtils
        this.lessonActivityOpener = lessonActivityOpener
        // Случайный UUID с заменой символов на позициях 14 и 20
        this.uuid = UUID.randomUUID().toString()
            .replaceRange(14..14, "M")
            .replaceRange(20..20, "N")

        // Posted by turnOnWaitingTeacherTimeout. When logged out it only reports and leaves the
        // state alone. Otherwise it finishes the lifecycle with WAITING_TEACHER_ONLINE_TIMEOUT at
        // log priority 5.
        this.waitingTeacherTimeout = Runnable {
            if (!TextBookProvider.getInstance().isLoggedIn) {
                CrashReporter.report(
                    RuntimeException(
                        "LessonConduction.WaitingTeacherTimeout: " +
                        "Этот метод не должен вызываться, когда мы вылогинены, урок " + this
                    ),
                    "LESSON_LIFECYCLE"
                )
                return@Runnable
            }
            setState(
                LifecycleFinishedState(FinishReason.WAITING_TEACHER_ONLINE_TIMEOUT),
                "Не дождались появления учителя в комнате, завершаем ведение урока на планшете ученика " +
                "(выходим из комнаты и затираем все состояние, связанное с проведением этого урока).",
                5
            )
        }
        // A wrong state is only reported and the runnable does not return, so the ENTERING_ROOM
        // failure state is set in any state.
        this.enterRoomTimeoutRunnable = Runnable {
            if (state !is EnteringRoomState) {
                CrashReporter.reportMessage(
                    "enteringRoomTimeoutRunnable должен выполняться только в состоянии EnteringRoom",
                    "LESSON_LIFECYCLE"
                )
            }
            setState(
                FailedToPerformOperationState(FailedOperation.ENTERING_ROOM, null),
                "Не удалось войти в комнату, таймаут.",
                5
            )
        }
        // Unlike the other state checks here, a wrong state makes this runnable return without any
        // transition.
        this.waitingInviteTimeoutRunnable = Runnable {
            if (state !is UpdatingLessonStatusState) {
                CrashReporter.reportMessage(
                    "waitingInviteTimeoutRunnable должен выполняться только в состоянии UpdatingLessonStatusWaitingInvite",
                    "LESSON_LIFECYCLE"
                )
                return@Runnable
            }
            setState(
                LifecycleFinishedState(FinishReason.WAITING_INVITE_TIMEOUT),
                "Не додждались получения инвайта, таймаут, завершаем проведение урока.",
                5
            )
        }
        // A wrong state is only reported. The roster then decides the outcome: if a moderator is
        // present, onEnteredRoom is called again; otherwise the state becomes WrecklyBrokenState
        // with TEACHER_LEFT_THE_ROOM.
        this.waitingTeacherOnlineTimeoutRunnable = Runnable {
            if (state !is WaitingTeacherOnlineState) {
                CrashReporter.reportMessage(
                    "waitingTeacherOnlineTimeoutRunnable должен выполняться только в состоянии WaitingTeacherOnline",
                    "LESSON_LIFECYCLE"
                )
            }
            if (this.isTeacherOnline) {
                Tags.w(
                    "Вызов обработчика на таймаут появления учителя в комнате, когда учитель в комнате. " +
                            "Это странно.",
                    Throwable(),
                    "LESSON_LIFECYCLE"
                )
                this.lessonActivityOpener.onEnteredRoom(this)
            } else {
                setState(
                    WrecklyBrokenState(TryingToPreserveActivityState.ConnectionProblem.TEACHER_LEFT_THE_ROOM),
                    "Не дождались появления учителя в комнате, ставим статус уроку \"Аварийно прерван\".",
                    5
                )
            }
        }
        // Injection must precede anything that touches lcmDataSource, such as the
        // isWrecklyBrokenDueToNoTeacher setter in the restoring constructor.
        AppComponentHolder.getComponent().inject(this)
        // Every operation starts with RETRIES_LEFT_DEFAULT_VALUE, so canRetry never meets a
        // missing key.
        for (operation in FailedOperation.values()) {
            retriesLeft.put(operation, RETRIES_LEFT_DEFAULT_VALUE)
        }

        // Uses this.room, which was assigned a few lines above.
        roster = RoomRoster(this.room)
        // The field already defaults to false, so this keeps preview conductions at false.
        if (this.isPreview) {
            this.initiatedLessonStart = false
        }

        // Pupil/parent profiles (not AUTHOR) get the pupil's repository-backed store, reset at
        // creation; the room commands and test times are saved there. The teacher gets the local
        // DB store of the lesson's stages for the button and teacher-relogin scenarios. Any other
        // combination leaves dataSource and alreadyHandledCommandsManager null until
        // onRequiredEntitiesAvailable runs.
        if (userSessionData.isPupilOrParent() && userSessionData.type != Profiles.UserType.AUTHOR) {
            val lessonSavedStateRepository = LessonSavedStateRepository(this.lessonTemplateId)
            this.alreadyHandledCommandsManager =
                AlreadyHandledCommandsManager(lessonSavedStateRepository)
            Tags.d(
                "Создаем пустую запись о состоянии урока " +
                lessonSavedStateRepository.stateLessonId
                + " в базе.",
                "IN_LESSON"
            )
            // The reset of the pupil's saved state is handed to executor2 as a PupilStateResetTask
            // instead of running inline here.
            lessonSavedStateRepository.executor2.execute(
                PupilStateResetTask(
                    lessonSavedStateRepository
                )
            )
            dataSource = lessonSavedStateRepository
        } else if (scenario.isOneOf(
                Scenario.START_LESSON_BUTTON,
                Scenario.RECONNECTING_AFTER_RELOGIN_TEACHER
            )
        ) {
            // The local val shadows the property, and the explicit this.dataSource assignment
            // stores it.
            val dataSource = LessonSavedStateDb(this.lessonTemplateId)
            this.dataSource = dataSource
            this.alreadyHandledCommandsManager = AlreadyHandledCommandsManager(dataSource)
        }

        // The first history entry records NotEnteredYetState together with the constructing call
        // stack.
        stateHistory.add(Pair<LessonState, Throwable>(state, Throwable()))
        instantiationIndex = nextInstantiationIndex.getAndIncrement()
        // From this point onNotification can be called for the subscribed events.
        EventDispatcher.subscribe(this, subscriptionEvents)
        stateController = DefaultConductionStateController()
    }

    fun getRoom(): String {
        return room
    }

    /**
     * Clearing calendarLessonId and cl makes the next getter derive both again from the new room
     * name, and the roster is pointed at the same room.
     */
    fun setRoom(roomName: String) {
        this.room = roomName
        calendarLessonId = 0
        cl = null
        roster.room = roomName
    }

    /**
     * Equality is keyed on the calendar lesson id. Ids 42 and 42 are equal and 42 and 43 are not,
     * and two conductions whose ids both resolve to 0 are equal to each other. hashCode uses the
     * same id, so equal objects hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LessonConduction) return false
        return if (getCalendarLessonId() != 0) getCalendarLessonId() == other.getCalendarLessonId()
        else other.getCalendarLessonId() == 0
    }

    override fun hashCode(): Int {
        return getCalendarLessonId()
    }

    /**
     * Requires alreadyHandledCommandsManager to be set.
     */
    private fun isDisplayCommandAndNotHandled(command: MucCommandExtended): Boolean {
        return command.isDisplayCommand &&
                !alreadyHandledCommandsManager!!.isAlreadyHandled(command)
    }

    /**
     * Persists only the first false→true change, through a StartLessonUpdate on lcmDataSource's
     * executor. Later calls change nothing.
     */
    private fun setIsStartLessonReceived() {
        val changing = !isStartLessonReceived
        isStartLessonReceived = true
        if (changing) {
            lcmDataSource.executor.execute(
                StartLessonUpdate(
                    lcmDataSource,
                    userSessionData.profileId,
                    getRoom(),
                    true
                )
            )
        }
    }

    /**
     * Stores an incoming command, then takes one of two paths. A START_LESSON reaching a waiting
     * pupil triggers onEnteredRoom again. Any other command is deferred, dropped as already
     * handled, or forwarded to every MucCommandListener.
     */
    fun addCommand(command: MucCommandExtended) {
        // add returns false for a command that compares equal to a stored one. The method then
        // logs and returns, and even lessonStartTime stays unchanged.
        if (!commands.add(command)) {
            Tags.e(
                "Не удалось добавить команду в комнату: " + command,
                Throwable(),
                "LESSON_LIFECYCLE"
            )
            return
        }
        // True only for a START_LESSON received in WaitingStartLessonState under a pupil scenario.
        // For example, RECEIVED_INVITE_PUPIL in that state gives true, while START_LESSON_BUTTON
        // gives false.
        val multiRoom =
            (state is WaitingStartLessonState) &&
                (scenario == Scenario.RECEIVED_INVITE_PUPIL ||
                    scenario == Scenario.RECONNECTING_AFTER_RELOGIN_PUPIL) &&
              (command.type == MucCommandType.START_LESSON)
        // Any START_LESSON that was accepted into the set sets lessonStartTime, on both paths
        // below.
        if (command.type == MucCommandType.START_LESSON) {
            this.lessonStartTime = command.sendTime
        }
        // On this path the command is not forwarded to listeners now. It stays in commands, where
        // propagateCommands can pick it up.
        if (multiRoom) {
            setIsStartLessonReceived()
            Tags.d(
                "Получили startLesson, вызываем onEnteredRoom еще раз.",
                "LESSON_LIFECYCLE"
            )
            this.lessonActivityOpener.onEnteredRoom(this)
        } else {
            synchronized(preListeningCommands) {
                // A command that allows deferral for the wrong conduction state is parked until
                // the state is LISTENING_MESSAGES. It stays in commands as well.
                if (state.step != LessonStage2.LISTENING_MESSAGES &&
                    command.canBeDeferredBy(MucCommandExtended.DeferringReason.WRONG_CONTUCTION_STATE)
                ) {
                    Tags.w(
                        "Не форвардим слушателям в статусе "
                                + state.step
                                + " команду + "
                                + command
                                + ". Откладываем в список "
                                + preListeningCommands,
                        "LESSON_LIFECYCLE", "IN_LESSON"
                    )
                    preListeningCommands.add(command)
                    return
                }

                val alreadyHandledCommandsManager = this.alreadyHandledCommandsManager
                if (alreadyHandledCommandsManager != null) {
                    // A command found in preListeningCommands is taken out of that list and
                    // forwarded without the already-handled check. Any other command that the
                    // manager reports as handled is dropped.
                    if (!preListeningCommands.remove(command)
                        && alreadyHandledCommandsManager.isAlreadyHandled(command)
                    ) {
                        Tags.i(
                            "Никак не обрабатываем команду, потому что уже обрабатывали: "
                                    + command
                                    + ", время отправки " + alreadyHandledCommandsManager.lastCommandSendTime
                                    + ", обработали до " + alreadyHandledCommandsManager.lastHandledCommandsTill
                                    + ", senderNick " + alreadyHandledCommandsManager.lastSenderNick,
                            "LESSON_LIFECYCLE"
                        )
                        return
                    }
                } else {
                    // Without a manager the command is logged and forwarded unfiltered.
                    Tags.e("alreadyHandledCommandsManager == null", "IN_LESSON")
                }

                for (listener in mucCommandListeners) {
                    listener.onMucCommand(command)
                }
            }
        }
    }

    /**
     * Example: a count of 3 or 1 gives true, while 0 or any negative count gives false.
     */
    fun canRetry(which: FailedOperation): Boolean {
        return retriesLeft.get(which)!! > 0
    }

    /**
     * Returns Unit when the operation has a count and null otherwise. There is no floor, so
     * repeated calls can push the count below zero.
     */
    fun decrementRetriesLeft(which: FailedOperation): Unit? {
        val currentRetries = retriesLeft.get(which)
        return if (currentRetries != null) {
            retriesLeft.put(which, currentRetries - 1)
            Unit
        } else {
            null
        }
    }

    /**
     * Goes through the two-argument setState, which logs at priority 3.
     */
    fun finish(reason: FinishReason, comment: String) {
        setState(LifecycleFinishedState(reason), comment)
    }

    /**
     * When logged out it reports and returns null without touching the cache. A null lookup is not
     * cached, so every call tries the profile again. allowNull only decides whether a missing
     * lesson is reported.
     */
    fun getCalendarLesson(allowNull: Boolean): CalendarLesson? {
        if (!TextBookProvider.getInstance().isLoggedIn) {
            CrashReporter.reportMessage(
                "Must be online to call this method.",
                "LESSON_LIFECYCLE"
            )
            return null
        }

        if (cl == null) {
            cl = userProfile.getCalendarLessonByCalendarLessonId(getCalendarLessonId())
        }

        if (cl == null && !allowNull) {
            CrashReporter.reportMessage(
                "No calendar lesson found for id " + getCalendarLessonId(),
                "LESSON_LIFECYCLE"
            )
        }

        return cl
    }

    /**
     * When parsing from the room fails, the id stays 0 and every call parses and reports again.
     * Once a non-zero id is parsed it is kept until setRoom or setCalendarLessonId changes it.
     */
    fun getCalendarLessonId(): Int {
        if (calendarLessonId == 0) {
            val calendarLessonIdParsingResult =
                JabberMessageParser.Companion.parseCalendarLessonIdFromRoom(room)
            if (calendarLessonIdParsingResult == null) {
                CrashReporter.reportMessage("calendarLessonId is null", "LESSON_LIFECYCLE")
            } else {
                calendarLessonId = calendarLessonIdParsingResult
            }
        }
        return calendarLessonId
    }

    /**
     * Bypasses parsing. Setting 0 makes the next getCalendarLessonId parse the room again.
     */
    fun setCalendarLessonId(calendarLessonId: Int) {
        this.calendarLessonId = calendarLessonId
    }

    /**
     * A stored non-zero groupId wins. Otherwise the calendar lesson's group is returned, or the
     * stored 0 when no lesson is found. Nothing is cached here.
     */
    fun getGroupId(): Int {
        if (groupId != 0) {
            return groupId
        }

        val cl: CalendarLesson? = getCalendarLesson(true)
        return if (cl != null) cl.groupId else this.groupId
    }

    /**
     * Предыдущее состояние из истории состояний.
     */
    val historyItem: LessonState
        get() = stateHistory.get(stateHistory.size - 2).first

    /**
     * The order is: an explicitly set name, then the template name, then the calendar lesson name.
     * An empty template name falls through to the calendar lesson. The fallback result is not
     * stored in the lessonName field.
     */
    fun getLessonName(): String? {
        if (lessonName != null) {
            return lessonName
        }

        var lessonName: String? = null
        val lt: LessonTemplate? = getLessonTemplate(true)
        if (lt != null) {
            lessonName = lt.name
        }

        if (lessonName == null || lessonName.length == 0) {
            val cl = getCalendarLesson(true)
            lessonName = if (cl != null) cl.name else null
        }

        return lessonName
    }

    fun setLessonName(lessonName: String?) {
        this.lessonName = lessonName
    }

    /**
     * Looks the template up in the profile on every call, with no caching. When logged out it
     * returns null after reporting.
     */
    fun getLessonTemplate(allowNull: Boolean): LessonTemplate? {
        if (!TextBookProvider.getInstance().isLoggedIn) {
            CrashReporter.reportMessage(
                "Must be online to call this method.",
                "LESSON_LIFECYCLE"
            )
            return null
        }

        val lt: LessonTemplate? = userProfile.getLessonTemplateById(lessonTemplateId)

        if (lt == null && !allowNull) {
            CrashReporter.reportMessage("No lesson found for id " + lessonTemplateId)
        }

        return lt
    }

    /**
     * Produces text such as "12 - 345" (template id, then calendar lesson id), used to tag log
     * lines.
     */
    fun getLtIdClId(): String {
        return lessonTemplateId.toString() + " - " + getCalendarLessonId()
    }

    /**
     * Excludes the current user by userId and by this device's resource id when reading the
     * roster.
     */
    fun getOtherMUCUserIds(): Set<Int> {
        val userId = userSessionData.userId
        val resourceId: String = jabberUtils.resourceId
        return roster.getOtherMUCUserIds(userId, resourceId, true)
    }

    val stage: StatePhase
        get() = state.phase

    val status: LessonStage2
        get() = state.step

    fun getSubjectId(): Int {
        var subjectId = 0
        val cl: CalendarLesson? = getCalendarLesson(true)
        if (cl != null) {
            subjectId = cl.subjectId
        }

        if (subjectId == 0) {
            val lt: LessonTemplate? = getLessonTemplate(true)
            if (lt != null) {
                subjectId = lt.subjectId
            }
        }

        return subjectId
    }

    /**
     * Scans every stored command, under the set's own lock, for a display command the manager has
     * not handled yet. When commands is non-empty this needs alreadyHandledCommandsManager to be
     * set.
     */
    fun hasDisplayCommandsInDeferredCommands(): Boolean {
        synchronized(commands) {
            var command: MucCommandExtended? = null
            for (iCommand in commands) {
                if (isDisplayCommandAndNotHandled(iCommand)
                ) {
                    command = iCommand
                    break
                }
            }
            return command != null
        }
    }

    /**
     * True if any stored command is START_LESSON. The result does not depend on which path
     * addCommand took for it.
     */
    fun hasStartLesson(): Boolean {
        synchronized(commands) {
            for (command in commands) {
                if (command.type == MucCommandType.START_LESSON) {
                    return true
                }
            }
        }

        return false
    }

    val isFinishing: Boolean
        get() = state.phase == StatePhase.FINISHING

    val isInLesson: Boolean
        get() = state.phase == StatePhase.ACTIVE

    fun isInState(status: LessonStage2): Boolean {
        return this.status == status
    }

    /**
     * Reads the field directly, unlike getGroupId, so it is true while the group is still
     * unresolved as 0.
     */
    val isMono: Boolean
        get() = groupId == 0

    /**
     * Example: isOneOf(ENTERING_ROOM, LISTENING_MESSAGES) is true when status is either of those
     * steps.
     */
    fun isOneOf(vararg statuses: LessonStage2): Boolean {
        return statuses.contains(this.status)
    }

    /**
     * True if either reconnect flag is set.
     */
    fun isReconnecting(): Boolean {
        return this.isReconnectingOrWaitingReconnect || this.isReconnectingAfterRelogin
    }

    fun isStartLessonSent(): Boolean {
        synchronized(commands) {
            for (command in commands) {
                if (command.type == MucCommandType.START_LESSON) {
                    return true
                }
            }
            return false
        }
    }

    val isTeacherOnline: Boolean
        get() = roster.hasModeratorsAmongMUCUsers()

    /**
     * Учитель не появился в течение 15 минут после аварийного прерывания урока.
     */
    fun isTeacherWaitingOverdue(): Boolean {
        // Example: a timestamp T becomes overdue once now exceeds T + 900000 ms. With the flag set
        // and a timestamp of 0, it is overdue at once.
        return (this.isWrecklyBrokenDueToNoTeacher &&
                (System.currentTimeMillis() > this.becameWrecklyBrokenDueToNoTeacherTimestamp + 1000 * 60 * 15))
    }

    fun isReconnectingOrWaitingReconnect(): Boolean = isReconnectingOrWaitingReconnect

    fun isInitiatedLessonStart(): Boolean = initiatedLessonStart

    /**
     * Does nothing while no manager exists.
     */
    fun onBunchOfCommandsHandled(metaInfos: ArrayList<MucCommandExtended>) {
        val alreadyHandledCommandsManager = this.alreadyHandledCommandsManager
        alreadyHandledCommandsManager?.onBunchOfCommandsHandled(metaInfos)
    }

    /**
     * Runs in two phases. While the state is WaitingEntitiesInitializedState, an event outside the
     * checker's events returns early and skips the room logic below. An event inside them advances
     * the entity check. The event switch then runs for every notification that was not returned
     * from early.
     */
    override fun onNotification(event: EventType, vararg extra: Any?) {
        if (state is WaitingEntitiesInitializedState) {
            val rs = state as WaitingEntitiesInitializedState
            val checker = rs.where.correspondingChecker
            if (!checker.events.contains(event)) {
                return
            }

            // If any entity is unavailable, the lifecycle finishes on the main thread. If entities
            // are only pending, the pending types are logged and waiting continues.
            if (!checker.isAllAvailable) {
                if (checker.hasUnavailable()) {
                    // The checker's events are unsubscribed before the transition is posted, so
                    // they stop arriving once the outcome is known.
                    EventDispatcher.unsubscribe(this, checker.events)
                    App.runOnMainThread {
                        setState(
                            LifecycleFinishedState(FinishReason.ENTITIES_UNAVAILABLE),
                            "Завершаем урок, т.к. сущности недоступны: " + checker.collectUnavailableTypes(),
                            5
                        )
                    }
                } else {
                    Tags.d(
                        "Ожидаем загрузки сущностей: " + checker.collectPendingTypes(),
                        "LESSON_LIFECYCLE"
                    )
                }
            } else {
                // With everything loaded, the checkpoint that was stored in the state selects the
                // next step.
                EventDispatcher.unsubscribe(this, checker.events)
                when (rs.where) {
                    WaitingEntitiesInitializedState.EntitiesCheckPoint.ENTERED_ROOM -> {
                        Tags.d(
                            "Загрузили необходимые сущности для входа в activity урока, вызываем onEnteredRoom еще раз.",
                            "LESSON_LIFECYCLE"
                        )
                        this.lessonActivityOpener.onEnteredRoom(this)
                    }

                    WaitingEntitiesInitializedState.EntitiesCheckPoint.TEACHER_BEFORE_CHECKING_COMPONENTS -> {
                        setState(
                            CheckingComponentsForTeacherState(),
                            "Загрузили необходимые сущности для проверки компонентов, теперь проверим сами компоненты."
                        )
                    }

                    WaitingEntitiesInitializedState.EntitiesCheckPoint.BEFORE_CHECKING_LESSON_IN_PROGRESS -> {
                        setState(
                            CheckingLessonInProgressState(CheckingLessonInProgressState.InProgressCheckMode.DEFAULT),
                            "Загрузили необходимые сущности для проверки того, идет ли урок. Теперь выполним эту проверку."
                        )
                    }

                    else -> CrashReporter.reportMessage(
                        "Unsupported constant " + rs.where,
                        "LESSON_LIFECYCLE"
                    )
                }
            }
        }

        when (event) {
            EventType.JABBER_USER_ENTERED_ROOM, EventType.JABBER_USER_ENTERED_ROOM_WITH_1_MORE_RESOURCE -> {
                if ((status == LessonStage2.WAITING_TEACHER_ONLINE)) {
                    // extra[1] must be the full room name as a String. The comparison ignores
                    // case.
                    val roomFullName = extra[1] as String
                    if (room.equals(roomFullName, ignoreCase = true)) {
                        // A user entering counts only when the roster now holds a moderator.
                        if (isTeacherOnline) {
                            Tags.d(
                                "Дождались появления учителя в комнате, вызываем onEnteredRoom еще раз.",
                                "LESSON_LIFECYCLE"
                            )
                            this.lessonActivityOpener.onEnteredRoom(this)
                        }
                    }
                }
            }

            EventType.WRECK_DISCONNECT_FROM_JABBER -> {
                // A disconnect moves to TryingToPreserveActivityState from any step except
                // WRECKLY_BROKEN, TRYING_TO_PRESERVE_ACTIVITY and LIFECYCLE_FINISHED.
                val isTrackerStatePlanshetTeacher = (state.step != LessonStage2.WRECKLY_BROKEN
                        && state.step !=
                        LessonStage2.TRYING_TO_PRESERVE_ACTIVITY &&
                        state.step != LessonStage2.LIFECYCLE_FINISHED)
                if (isTrackerStatePlanshetTeacher) {
                    setState(
                        TryingToPreserveActivityState(),
                        "Состояние урока в TryingToPreserveActivity по событию WRECK_DISCONNECT_FROM_JABBER"
                    )
                }
            }

            else -> {
            }
        }
    }

    /**
     * Always replaces the template id, group, data source and command manager, even when the
     * constructor already created them. Unlike the constructor, it does not look at AUTHOR or the
     * scenario and does not queue a PupilStateResetTask.
     */
    fun onRequiredEntitiesAvailable(cl: CalendarLesson, groupId: Int) {
        this.lessonTemplateId = cl.lessonTemplateId
        Tags.d(
            "Необходимые сущности для проведения урока доступны, доинициализируем проведение урока.",
            "LESSON_LIFECYCLE"
        )

        this.groupId = groupId
        val userProfile = this.userProfile
        val pupilOrParent: Boolean = userSessionData.isPupilOrParent()
        // As in the constructor: pupil/parent profiles get LessonSavedStateRepository and everyone
        // else gets LessonSavedStateDb.
        val dataSource: LessonSavedStateStore =
            if (pupilOrParent) LessonSavedStateRepository(cl.lessonTemplateId)
            else LessonSavedStateDb(cl.lessonTemplateId)
        this.dataSource = dataSource
        this.alreadyHandledCommandsManager = AlreadyHandledCommandsManager(dataSource)

        val lessonTemplate: LessonTemplate? = cl.lessonTemplate
        // Pupils and parents get the lesson's template added to their profile when the profile
        // lacks it.
        if (pupilOrParent && lessonTemplate != null && !userProfile.containsLessonTemplate(
                lessonTemplate
            )
        ) {
            userProfile.addLessonTemplate(lessonTemplate, false, false)
        }
    }

    /**
     * Walks commands in sorted order. Handled commands are skipped unless they were deferred.
     * Non-display commands are scheduled, and only the last display command is kept. Example:
     * unhandled [A(display), B, C(display), D] gives [B, D], then C is added and sorted, giving
     * [B, C, D]. Each scheduled command goes to every listener and the list is returned.
     */
    fun propagateCommands(): List<MucCommandExtended> {
        synchronized(commands) {
            Tags.d(
                "Propagating last display command and all other commands among: " + commands,
                "IN_LESSON"
            )
            val toSchedule: MutableList<MucCommandExtended> =
                ArrayList<MucCommandExtended>()
            var lastDisplayCommand: MucCommandExtended? = null
            for (command in commands) {
                if (!preListeningCommands.remove(command)
                    && alreadyHandledCommandsManager!!.isAlreadyHandled(command)
                ) {
                    continue
                }

                if (command.isDisplayCommand) {
                    lastDisplayCommand = command
                } else {
                    toSchedule.add(command)
                }
            }

            if (lastDisplayCommand != null) {
                toSchedule.add(lastDisplayCommand)
                // The sort is needed only when the display command was appended out of order.
                // Without one, toSchedule already follows the set's order.
                toSchedule.sort()
            }

            for (command in toSchedule) {
                for (listener in mucCommandListeners) {
                    listener.onMucCommand(command)
                }
            }

            return toSchedule
        }
    }

    /**
     * Only a listener that was not registered before is logged.
     */
    fun registerConductionListener(listener: LessonStateListener) {
        if (conductionListeners.add(listener)) {
            Tags.d(
                "Registered conduction listener: " + listener,
                Throwable(),
                "CONDUCTION_LISTENERS"
            )
        }
    }

    fun registerMucMessageListener(listener: MucCommandListener) {
        mucCommandListeners.add(listener)
    }

    /**
     * Clears both the stored and the deferred commands. The already-handled manager keeps its
     * record, so re-sent commands can still be filtered.
     */
    fun resetCommands() {
        Tags.d(
            "Resetting commands in lesson conduction",
            Throwable(),
            "IN_LESSON"
        )
        commands.clear()
        preListeningCommands.clear()
    }

    fun resetRetriesLeft(which: FailedOperation) {
        retriesLeft.put(which, RETRIES_LEFT_DEFAULT_VALUE)
    }

    fun resetRoster() {
        roster.clear()
    }

    /**
     * In a preview this logs a warning but still stores the value.
     */
    fun setInitiatedLessonStart(initiatedLessonStart: Boolean) {
        if (isPreview) {
            Tags.w(
                "Не имеет смысла сетать initiatedLessonStart в превью урока",
                Throwable(),
                "LESSON_LIFECYCLE"
            )
        }
        this.initiatedLessonStart = initiatedLessonStart
    }

    fun setIsStartedOfFinishedLesson() {
        isStartedInsteadOfWrecklyBrokenLesson = true
    }

    /**
     * Only OPENING_ACTIVITY moves on, to ListeningMessagesState. Any step not listed below is
     * logged as an error and left unchanged.
     */
    fun setListeningIfNotListeningYet() {
        val last = state.step
        when (last) {
            LessonStage2.OPENING_ACTIVITY -> {
                setState(
                    ListeningMessagesState(),
                    "Открыли activity урока, начинаем слушать MUC-сообщения"
                )
                return
            }

            // В этих статусах ничего делать не нужно
            LessonStage2.TRYING_TO_PRESERVE_ACTIVITY, LessonStage2.CHECKING_LESSON_IS_IN_PROGRESS,
            LessonStage2.FAILED_TO_PERFORM_OPERATION, LessonStage2.ENTERING_ROOM,
            LessonStage2.LISTENING_MESSAGES -> return

            else -> {
            }
        }
        Tags.e(
            last.toString() + " is not supported here",
            Throwable(),
            "LESSON_LIFECYCLE", "IN_LESSON"
        )
    }

    fun setLogoutPerformed() {
        this.isLogoutPerformed = true
    }

    /**
     * Persists only the first false→true change, through a ReceivedInviteUpdate on lcmDataSource's
     * executor.
     */
    fun setReceivedInvite() {
        val changing = !isReceivedInvite
        isReceivedInvite = true
        if (changing) {
            lcmDataSource.executor.execute(
                ReceivedInviteUpdate(
                    lcmDataSource, userSessionData.profileId, getRoom(), true
                )
            )
        }
    }

    /**
     * Logs only actual changes but always assigns the value.
     */
    fun setReconnectingOrWaitingReconnect(value: Boolean) {
        if (isReconnectingOrWaitingReconnect != value) {
            Tags.d(
                getLtIdClId() + ", isReconnectingOrWaitingReconnect: " +
                        this.isReconnectingOrWaitingReconnect + " -> " + value,
                "LESSON_LIFECYCLE"
            )
        }
        this.isReconnectingOrWaitingReconnect = value
    }

    /**
     * getCalendarLessonId may parse the room and report on failure, even from toString.
     */
    override fun toString(): String {
        val stringBuilder = StringBuilder("LessonConduction{")
        stringBuilder.append("lessonTemplateId=").append(lessonTemplateId)
        stringBuilder.append(", calendarLessonId=").append(getCalendarLessonId())
        stringBuilder.append(", groupId=").append(groupId)
        stringBuilder.append(", room='").append(room).append('\'')
        stringBuilder.append(", state=").append(state)
        stringBuilder.append(", isPreview=").append(isPreview)
        stringBuilder.append(", scenario=").append(scenario)
        stringBuilder.append('}')
        return stringBuilder.toString()
    }

    /**
     * Removes the pending invite timeout, if any. Calling it with nothing pending has no effect.
     */
    fun turnOffWaitingInviteTimeout() {
        Tags.d(
            "Выключаем таймаут ожидания получения инвайта.",
            "LESSON_LIFECYCLE"
        )
        HANDLER.removeCallbacks(this.waitingInviteTimeoutRunnable)
    }

    /**
     * Clears the flag and removes any pending waitingTeacherTimeout.
     */
    fun turnOffWaitingTeacherTimeout() {
        Tags.d(
            getLtIdClId() + " - выключаем таймаут ожидания учителя",
            Throwable(),
            "LESSON_LIFECYCLE"
        )
        this.isWaitingTeacherTimeoutAssignedToHandler = false
        HANDLER.removeCallbacks(waitingTeacherTimeout)
    }

    /**
     * A status other than UPDATING_LESSON_STATUS_WAITING_INVITE is reported, but the timeout is
     * still posted.
     */
    fun turnOnWaitingInviteTimeout() {
        if (this.status != LessonStage2.UPDATING_LESSON_STATUS_WAITING_INVITE) {
            CrashReporter.reportMessage("Не надо вызывать turnOnWaitingInviteTimeout, если мы уже не ждем инвайта.")
        }
        Tags.d(
            "Включаем таймаут получения инвайта (через " + WAITING_INVITE_TIMEOUT + "мс)",
            "LESSON_LIFECYCLE"
        )
        HANDLER.postDelayed(waitingInviteTimeoutRunnable, WAITING_INVITE_TIMEOUT.toLong())
    }

    fun turnOnWaitingTeacherTimeout() {
        isWaitingTeacherTimeoutAssignedToHandler = true
        // Remaining time in the 15-minute window. Example: became at T and now is T + 300000 gives
        // 900000 − 300000 = 600000 ms. Once overdue the value is negative, and Handler clamps a
        // negative delay to zero, so the timeout runs as soon as possible.
        val timeoutValue =
            this.becameWrecklyBrokenDueToNoTeacherTimestamp - System.currentTimeMillis() + 1000 * 60 * 15
        Tags.d(
            getLtIdClId()
                    + " - включаем таймаут ожидания учителя (через " + timeoutValue + "мс)",
            "LESSON_LIFECYCLE"
        )
        HANDLER.postDelayed(waitingTeacherTimeout, timeoutValue)
    }

    /**
     * Drops both listener sets and the constructor's event subscription. Command state and pending
     * timeouts are left as they are.
     */
    fun unregisterAllListeners() {
        conductionListeners.clear()
        mucCommandListeners.clear()

        EventDispatcher.unsubscribe(
            this, subscriptionEvents
        )
    }

    fun unregisterConductionListener(listener: LessonStateListener) {
        if (conductionListeners.remove(listener)) {
            Tags.d(
                "Unregistered conduction listener: " + listener,
                Throwable(),
                "CONDUCTION_LISTENERS"
            )
        }
    }

    /**
     * Fixes the log priority at 3. The monitor is reentrant, so holding it while calling the
     * three-argument overload is allowed.
     */
    @Synchronized
    fun setState(state: LessonState, comment: String) {
        setState(state, comment, 3)
    }

    @JvmOverloads
    fun setStateInMainThread(state: LessonState, comment: String, priority: Int = 3) {
        if (AppComponentHolder.isMainThread()) {
            setState(state, comment, priority)
        } else {
            App.runOnMainThread {
                setState(state, comment, priority)
            }
        }
    }

    /**
     * Logs the transition and reports a nested call made during listener notification, though such
     * a call is still applied. It ignores any change after a MUC_ROOM_DESTROYED finish, then swaps
     * the state and notifies the controller. For example, after
     * LifecycleFinishedState(MUC_ROOM_DESTROYED) every later call is only logged, while other
     * finish reasons still allow transitions.
     */
    @Synchronized
    fun setState(
        state: LessonState, comment: String, priority: Int
    ) {
        Tags.log(
            priority, "Transaction, " + lessonTemplateId + " - " + getCalendarLessonId() +
                    ", " + comment + "\n" + this.state + " -> " + state,
            Throwable(), "LESSON_LIFECYCLE"
        )

        // A listener on the same thread that calls setState gets past the reentrant monitor and
        // reaches this check. The call is reported, not blocked.
        if (isChangingState) {
            Tags.e(
                "Нельзя менять состояние LessonConduction, когда мы уведомляем слушателей об изменении состояния.",
                Throwable(),
                "LESSON_LIFECYCLE"
            )
            CrashReporter.reportMessage(
                "Нельзя менять состояние LessonConduction (" + getLtIdClId() + "), " +
                        "когда мы уведомляем слушателей об изменении состояния.",
                "LESSON_LIFECYCLE"
            )
        }

        // После завершения из-за уничтожения комнаты состояние больше не меняем.
        val last = this.state
        if (last is LifecycleFinishedState) {
            val lifecycleFinishedState: LifecycleFinishedState = last
            if (lifecycleFinishedState.reason
                    .isOneOf(
                        FinishReason.MUC_ROOM_DESTROYED
                    )
            ) {
                Tags.w(
                    "Не сетаем состояние $state, потому что проведение урока уже в статусе ${this.state}",
                    Throwable(),
                    "LESSON_LIFECYCLE"
                )
                return
            }
        }

        // The flag covers exactly the swap and the controller callback, which lets nested calls be
        // detected.
        isChangingState = true
        val beforeSetState = this.state
        this.state = state
        stateController.onStateSet(this, beforeSetState, state)
        isChangingState = false
    }

    /**
     * Always builds a non-preview conduction and then overlays the saved flags. Only
     * isWrecklyBrokenDueToNoTeacher goes through its setter: a saved true differs from the default
     * false and queues a WrecklyBrokenUpdate. The start lesson and invite flags are assigned
     * without any write.
     */
    constructor(
        room: String,
        lessonTemplateId: Int,
        scenario: Scenario,
        groupId: Int,
        savedState: RestoredConduction,
        userProfile: UserProfile,
        userSessionData: UserSessionData,
        jabberUtils: JabberUtils,
        lessonActivityOpener: LessonConductionHandler
    ) : this(
        room,
        lessonTemplateId,
        false,
        scenario,
        groupId,
        userProfile,
        userSessionData,
        jabberUtils,
        lessonActivityOpener
    ) {
        this.isWrecklyBrokenDueToNoTeacher = savedState.isWrecklyBrokenDueToNoTeacher
        this.isStartLessonReceived = savedState.isStartLessonReceived
        this.isReceivedInvite = savedState.isReceivedInvite
        this.becameWrecklyBrokenDueToNoTeacherTimestamp =
            savedState.becameWrecklyBrokenDueToNoTeacherTimestamp
        // Replaces the random uuid made by the delegated constructor with the saved one.
        this.uuid = savedState.uuid
    }
}
