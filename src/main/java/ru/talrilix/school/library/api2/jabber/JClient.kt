/*
 * Keeps one Jabber websocket session for lessons. start() subscribes to the connector's state
 * changes and incoming messages, then starts the connector with a link builder and two ping
 * builders. Each CONNECTED state sends an auth message and moves to LOGINING. The login reply then
 * moves to LOGON, which sends presence and dispatches a connected event, or back to NOT_LOGON with
 * a forced reconnect. In LOGON, messages are routed by type to presence tracking, room commands,
 * rosters, invitations and room destruction, all acting on conductions held by lcManager; session
 * destruction disposes every subscription.
 */
package ru.talrilix.school.library.api2.jabber

import app.session.BooleanValueHolder
import app.session.UserSessionData
import app.lesson.modal.EventDispatcher
import app.lesson.modal.LessonConductionHandler
import app.auth.session.getStringOrDefault
import app.lesson.lifecycle.LessonConductionManager
import app.lesson.conduction.listener.EmptyLessonStateListener
import app.pupil.lesson.event.EnteringRoomState
import app.pupil.lesson.event.FailedToPerformOperationState
import app.pupil.lesson.event.LessonStage2
import app.pupil.lesson.event.LessonState
import app.pupil.lesson.event.LifecycleFinishedState
import app.di.context.RandomPreferences
import app.stand.StandUrlProvider
import io.reactivex.disposables.CompositeDisposable
import ru.talrilix.school.library.api2.jabber.messages.CommonMessage
import ru.talrilix.school.library.api2.jabber.messages.InvitationMessage
import ru.talrilix.school.library.api2.jabber.messages.MUCMessage
import ru.talrilix.school.library.api2.jabber.messages.Presence
import ru.talrilix.school.library.api2.jabber.messages.Roster
import ru.talrilix.school.library.api2.jabber.messages.XmppErrorMessage
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction
import ru.talrilix.school.library.model.muc.MucCommandExtended
import java.util.ArrayList
import org.json.JSONException

class JClient(
    private val jClientConnector: JClientConnector,
    private val sessionDestroyedState: BooleanValueHolder,
    private val userSessionData: UserSessionData,
    val messageFactory: JabberMessageFactory,
    private val messageParser: JabberMessageParser,
    private val jabberSettingsManager: RandomPreferences,

    private val lcManager: LessonConductionManager,
    private val lessonActivityOpener: LessonConductionHandler,
    private val standStorage: StandUrlProvider
) {
    /**
     * Joins the conduction's room when it reports the entering-room state; onConductionCreated
     * registers it only for non-preview conductions.
     */
    inner class JabberConductionListener : EmptyLessonStateListener() {
        override fun onEnteringRoom(
            conduction: LessonConduction,
            oldState: LessonState?,
            newState: EnteringRoomState?
        ) {
            joinRoom(conduction.getRoom())
        }
    }

    private lateinit var suffix1: String // суффикс для пути ссылки на джаббер
    /**
     * Three random lowercase letters or the stored value; both suffixes are set by
     * setSuffixes(false) in init before createConnectionLink can read them.
     */
    private lateinit var suffix2: String

    /**
     * Holds the session-destroyed subscription from init and the two connector subscriptions from
     * start(); destroy() disposes them together, and a disposed CompositeDisposable also disposes
     * anything added later.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * True from a close or failed login until the next successful login, so that login dispatches
     * RECONNECTED_TO_JABBER rather than CONNECTED_TO_JABBER.
     */
    private var isReconnecting = false

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this block runs
     * before presences, conductionListener and state below are initialized.
     */
    init {
        lastInstance = this

        // At construction the stored suffixes are ignored: fresh random ones are generated and
        // written over them.
        setSuffixes(false)

        val b1 = sessionDestroyedState.observeTrue()
            .subscribe { destroy() }
        compositeDisposable.add(b1)
    }

    /**
     * Keeps one entry per distinct Presence by equality; an update removes the equal entry and
     * appends the new one, so the list is ordered by last update.
     */
    private val presences = ArrayList<Presence>()

    private val conductionListener = JabberConductionListener()

    /**
     * Volatile so each write is seen by readers on other threads, such as callers of
     * isLogonInJabber.
     */
    @Volatile
    var state: State = State.INITIAL
        private set

    private fun createConnectionLink(): String {
        val jabberUrl = standStorage.stand.jabberScheme + "://" + standStorage.stand.host
        // The socket port is fixed; the stand setting, when given, takes the place of host and port.
        return StandUrlProvider.resolve("${jabberUrl}:8081/primus/$suffix1/$suffix2/websocket")
    }

    /**
     * Terminal: nothing here moves the state away from DESTROYED, and start() refuses any state
     * other than INITIAL.
     */
    private fun destroy() {
        state = State.DESTROYED
        lastInstance = null
        compositeDisposable.dispose()
    }

    /**
     * Builds an invitation from the room name alone and hands it to lcManager under the same lock
     * as the XMPP_MUC_INVITE branch.
     */
    private fun handleInvite(room: String) {
        Tags.d("Получили инвайт из истроии сообщений (в комнату $room)", "JABBER")
        val inviteMsg = InvitationMessage(room)
        synchronized(lcManager) {
            lcManager.handleInvitation(
                inviteMsg,
                true
            )
        }
    }

    private fun log(msg: String) {
        Tags.d(msg, "JABBER")
    }

    /**
     * Failed attempts dispatch nothing; a success dispatches exactly one of the two connection
     * events, chosen by isReconnecting.
     */
    private fun notifyJabberConnectionListeners(isFail: Boolean, isReconnecting: Boolean) {
        if (isFail) {
            return
        }
        Tags.d("Уведомляем слушателей о подключении к jabber)", "LESSON_LIFECYCLE")
        EventDispatcher.dispatch(if (isReconnecting)
            EventDispatcher.EventType.RECONNECTED_TO_JABBER
        else
            EventDispatcher.EventType.CONNECTED_TO_JABBER
        )

    }

    /**
     * Runs when the connector is waiting to reconnect; commands and rosters of all conductions are
     * cleared so that they are rebuilt from messages after the next login.
     */
    private fun onClose() {
        isReconnecting = true
        state = State.NOT_LOGON
        // The stored suffixes always equal the current ones, since setSuffixes saves what it
        // picks, so the reconnect keeps the same websocket path.
        resetSuffixes()
        reset()
        Tags.d("Notifying Event.WRECK_DISCONNECT_FROM_JABBER", "LESSON_LIFECYCLE")
        EventDispatcher.dispatch(EventDispatcher.EventType.WRECK_DISCONNECT_FROM_JABBER)
    }

    /**
     * Only commands marked for us are appended, to the conduction keyed by room in
     * lcManager.conductions; an unknown room is logged as an error and the command is dropped.
     */
    private fun onCommandReceived(room: String, command: MucCommandExtended) {
        if (command.isForUs) {
            val conduction = lcManager.conductions[room]
            if (conduction == null) {
                Tags.e(
                    "Получили сообщение для комнаты, в которой нет в списке комнат: $room",
                    Throwable(), "IN_LESSON", "LESSON_LIFECYCLE"
                )
            } else {
                conduction.addCommand(command)
            }
        } else {
            Tags.d("Никак не обрабатываем команду, потому что она предназначена не нам: $command", "IN_LESSON")
        }
    }

    private fun onLoginAttemptComplete(isFail: Boolean, isReconnecting: Boolean) {
        notifyJabberConnectionListeners(isFail, isReconnecting)
    }

    /**
     * isReconnecting is set before the notification, which with isFail true dispatches nothing;
     * the forced reconnect later leads to CONNECTED and a new auth via onOpen.
     */
    private fun onLoginError() {
        warn("Ошибка при логине")
        isReconnecting = true
        state = State.NOT_LOGON
        onLoginAttemptComplete(true, isReconnecting)
        resetSuffixes()
        jClientConnector.forceReconnect()
    }

    private fun onLogonMessage(commonMessage: CommonMessage) {
        val details = commonMessage.details
        when (commonMessage.type) {
            // Errors are only logged; even a DISCONNECTED condition leaves the state and the
            // connection unchanged.
            MessageType.XMPP_ERROR -> {
                Tags.e("Получили ошибку. Обработка ошибок пока не поддерживается.", "JABBER")
                val errorMessage = messageParser.tryParseErrorMessage(commonMessage)
                if (errorMessage != null && errorMessage.condition == XmppErrorMessage.Condition.DISCONNECTED) {
                    Tags.w(
                        "Получили сообщение об ошибке, в котором сказано, что мы не подключены к джабберу, отключаемся",
                        Throwable(), "JABBER"
                    )
                }
            }
            MessageType.XMPP_PRESENCE -> {
                val presence = messageParser.convertToPresence(commonMessage)
                // indexOf relies on Presence equality, so what counts as the same presence depends
                // on how Presence defines equals.
                val index = presences.indexOf(presence)
                if (index != -1) {
                    val oldPresence = presences[index]
                    presences.removeAt(index)
                    log("presence updated from: $oldPresence to $presence")
                } else {
                    log("presence added: $presence")
                }
                presences.add(presence)
                // A presence carrying our own user id belongs to another connection of the same
                // user, such as a desk.
                if (presence.userId == userSessionData.userId) {
                    onSelfUserIdPresenceReceived(presence)
                }
            }
            MessageType.XMPP_MUC_MESSAGE -> onMucMessage(messageParser.convertToMucMessage(commonMessage))
            MessageType.XMPP_MUC_ROSTER -> {
                // A null roster means parsing failed and the message is dropped.
                val roster = messageParser.tryParseRoster(commonMessage)
                if (roster == null) {
                    Tags.w("Ростер == null, не удалось распарсить, выходим.", "ROSTERS", "JABBER")
                    return
                }
                val conduction = lcManager.getConductionByRoom(roster.room)
                if (conduction == null) {
                    Tags.d(
                        "Получили ростер, когда экземпляра комнаты нет, не обрабатываем",
                        "JABBER", "ROSTERS", "LESSON_LIFECYCLE"
                    )
                    return
                }
                // The roster is applied before the nick check, so rosters about other participants
                // still update the room roster; only our own entry can open the lesson.
                conduction.roster.applyRoster(roster)
                if (roster.nick != userSessionData.jabberNick) {
                    Tags.d(
                        "Получили xmpp.muc.roster не для нашего ника, не открываем активити урока.",
                        "JABBER"
                    )
                    return
                }
                when (roster.action) {
                    Roster.Action.ENTER -> {
                        // The room name from details is used only in the log text below.
                        val room: String = details.optString("room")
                        val state = conduction.state
                        // Entry is accepted both while entering the room and after a failed
                        // attempt to enter, so a roster arriving after such a failure still opens
                        // the lesson.
                        val enteringRoom: Boolean = state.step == LessonStage2.ENTERING_ROOM
                        val failedEnteringRoom: Boolean =
                            state is FailedToPerformOperationState && state.operation == FailedToPerformOperationState.FailedOperation.ENTERING_ROOM
                        if (enteringRoom || failedEnteringRoom) {
                            Tags.d(
                                "Получили xmpp.muc.roster о своем входе в комнату $room).",
                                "LESSON_LIFECYCLE", "JABBER"
                            )
                            lessonActivityOpener.onEnteredRoom(conduction)
                        } else {
                            Tags.w(
                                "Получили xmpp.muc.roster о своем входе в комнату, " +
                                        "когда состояние ведения урока: ${conduction.state}",
                                "JABBER", "ROSTERS", "LESSON_LIFECYCLE"
                            )
                        }
                    }
                    else -> Tags.d(
                        "Получили ростер с Action = ${roster.action}",
                        "LESSON_LIFECYCLE"
                    )
                }
            }
            MessageType.XMPP_MUC_INVITE -> {
                Tags.d("Получили инвайт", "LESSON_LIFECYCLE", "JABBER")
                // The whole message is passed to InvitationMessage, unlike handleInvite, which
                // passes only a room name.
                val arrInviteMsg = commonMessage
                val inviteMsg = InvitationMessage(arrInviteMsg)
                synchronized(lcManager) { lcManager.handleInvitation(inviteMsg, true) }
            }
            MessageType.XMPP_MAM_MESSAGE -> {
                // Each parsed archive message is treated as an invitation to its room; messages
                // that fail to parse give null and are skipped.
                val mamMessage = messageParser.convertToMamMessage(commonMessage)
                if (mamMessage != null) {
                    handleInvite(mamMessage.room)
                    log("Received xmpp.mam.message $mamMessage")
                }
            }
            MessageType.XMPP_MUC_DESTROY -> {
                Tags.i("Получили сообщение об удалении комнаты", "JABBER")
                val room = details.optString("room")
                val con = lcManager.getConductionByRoom(room)
                // Conductions already finished are left alone, so finish is not called a second
                // time for the same room.
                if (con != null && con.status != LessonStage2.LIFECYCLE_FINISHED) {
                    con.finish(
                        LifecycleFinishedState.LifecycleFinishReason.MUC_ROOM_DESTROYED,
                        "Получили сообщение об удалении комнаты, \n${details.toString(4)}"
                    )
                }
            }
            else -> {
                // nothing
            }
        }
    }

    /**
     * Messages are dropped in INITIAL, NOT_LOGON and DESTROYED; in LOGINING only a login reply is
     * looked for, and NOT_PARSED keeps waiting for another message.
     */
    private fun onMessage(commonMessage: CommonMessage) {
        when (state) {
            State.LOGINING -> {
                val (result, text) = messageParser.tryParseLoginResponse(commonMessage)
                when (result) {
                    LoginResponseParseResult.IS_OK -> {
                        // isReconnecting is cleared only after the notification so the event type
                        // reflects the attempt that just succeeded.
                        state = State.LOGON
                        log("успешно авторизовались")
                        sendPresence()
                        onLoginAttemptComplete(false, isReconnecting)
                        isReconnecting = false
                    }
                    LoginResponseParseResult.IS_ERROR -> {
                        onLoginError()
                    }
                    LoginResponseParseResult.NOT_PARSED -> {
                        log("$result: $text")
                    }
                }
            }
            State.LOGON -> onLogonMessage(commonMessage)
            else -> {}
        }

    }

    /**
     * Exceptions are caught and logged so that one bad chat message does not reach the message
     * subscription.
     */
    private fun onMucMessage(mucMessage: MUCMessage) {
        try {
            // Own messages are recognised by comparing nicks, not user ids.
            val isOwnMessage = userSessionData.jabberNick == mucMessage.nick
            val conduction = lcManager.getConductionByRoom(mucMessage.room)

            // A null result means the message carries no command and is ignored.
            val mucCommandExtended = mucMessage.tryToConvertToMucCommand(isOwnMessage, conduction)
            if (mucCommandExtended != null) {
                val command = mucCommandExtended.mucCommand

                if (!command.isValid) {
                    Tags.w(
                        "Получили невалидную команду, не выполняем ее: ${mucCommandExtended.mucCommand}",
                        "LESSON_LIFECYCLE",
                        "IN_LESSON"
                    )
                } else {
                    onCommandReceived(mucMessage.room, mucCommandExtended)
                }
            }
        } catch (e: Exception) {
            Tags.w("Ошибка при обработке сообщения в чате", e, "JABBER")
        }

    }

    /**
     * The state moves to LOGINING before the auth message goes out, so the reply is read as a
     * login response.
     */
    private fun onOpen() {
        state = State.LOGINING
        sendTextMessage(messageFactory.createAuthMessage(userSessionData.userId, userSessionData.authToken))
    }

    /**
     * Only desk presences count. An offline desk is just warned about; an online desk gets an
     * invitation, addressed by user and connection id, to the active conduction's room, and only
     * while there is one.
     */
    private fun onSelfUserIdPresenceReceived(presence: Presence) {
        if (!presence.isDesk) {
            return
        }

        if (!presence.isOnline) {
            Tags.w("Доска вылогинилась", "JABBER")
            return
        }
        val activeConduction = lcManager.activeConduction
        if (activeConduction == null) {
            log("Доска стала онлайн, но мы не в уроке, поэтому не посылаем ей инвайт")
            return
        }
        log("Доска стала онлайн, мы в уроке $activeConduction, посылаем ей инвайт")
        val room = activeConduction.getRoom()
        val inviteMsg = messageFactory.createInviteMessageForDeskboard(
            presence.userId,
            presence.connectionId,
            room
        )
        sendTextMessage(inviteMsg)
    }

    private fun resetSuffixes() {
        setSuffixes(true)
    }

    private fun sendPresence() {
        try {
            sendTextMessage(messageFactory.createPresenceMessage())
        } catch (e: JSONException) {
            log("failed to create presence message")
            e.printStackTrace()
        }
    }

    // при needToFind берутся сохранённые суффиксы, а случайные служат значениями по умолчанию
    private fun setSuffixes(needToFind: Boolean) {
        // 100 + nextInt(899) gives a three-digit number from 100 to 998; nextInt(899) = 23 gives
        // "123".
        suffix1 = (100 + jabberSettingsManager.random.nextInt(899)).toString() //1 суффикс пути
        val prefs = jabberSettingsManager.preferences
        if (needToFind) {
            suffix1 = prefs.getStringOrDefault("websocket_number_suffix", suffix1)
        }
        // Saved every time, so the next call with needToFind true finds the current value.
        prefs.edit().putString("websocket_number_suffix", suffix1).apply()

        val chars = "abcdefghijklmnopqrstuvwxyz".toCharArray()
        val sb = StringBuilder()
        // The range 0..2 appends three letters, e.g. "qzb".
        for (i in 0..2) {
            sb.append(chars[jabberSettingsManager.random.nextInt(chars.size)])
        }
        suffix2 = sb.toString()
        if (needToFind) {
            suffix2 = jabberSettingsManager.preferences.getStringOrDefault("websocket_char_suffix", suffix2)
        }

        jabberSettingsManager.preferences.edit().putString("websocket_char_suffix", suffix2).apply()
    }

    private fun warn(msg: String) {
        Tags.w(msg, "JABBER")
    }

    fun isConnected(): Boolean {
        return jClientConnector.isConnected()
    }

    fun isLogonInJabber(): Boolean = (state == State.LOGON)

    fun joinRoom(room: String?) {
        if (room == null) {
            Tags.w("JoinRoom: room is null", "JABBER")
            return
        }
        try {
            val joinRoomMessage = messageFactory.createJoinRoomMessage(room, userSessionData.jabberNick)
            sendTextMessage(joinRoomMessage)
        } catch (e: JSONException) {
            Tags.w("Не удалось создать сообщение для входа в комнату $room", e, "JABBER")
        }
    }

    /**
     * A null room is silently ignored, unlike joinRoom, which logs a warning.
     */
    fun leaveRoom(room: String?) {
        room ?: return
        try {
            sendTextMessage(messageFactory.createXmppMUCLeaveMessage(room))
        } catch (e: JSONException) {
            Tags.e("Не удалось создать сообщение о выходе из muc-комнаты", e, "JABBER")
        }
    }

    fun onConductionCreated(conduction: LessonConduction) {
        if (!conduction.isPreview) {
            conduction.registerConductionListener(conductionListener)
        }
    }

    /**
     * Iterates every conduction lcManager holds, clearing received commands and rosters so stale
     * ones are not mixed with those after a reconnect.
     */
    fun reset() {
        log("Сбрасываем ростеры ведений урока и списки полученных команд.")
        for (conduction in lcManager) {
            conduction.resetCommands()
            conduction.resetRoster()
        }
    }

    /**
     * A failed send is logged and the message is not retried.
     */
    fun sendTextMessage(msg: String?) {
        if (msg == null) {
            Tags.e("Пытаемся послать null через Jabber, ничего не делаем.", "JABBER")
            return
        }
        if (!jClientConnector.send(msg)) {
            Tags.e("Не удалось послать сообщение $msg", "JABBER")
        }
    }

    /**
     * Works only once, from INITIAL; it returns false inside a destroyed session or on any later
     * call. Both subscriptions are made before the connector starts, so the first events it emits
     * reach onOpen and onMessage.
     */
    fun start(): Boolean {
        if (sessionDestroyedState.getCurrentValue()) {
            warn("Попытка запустить соединение вне сессии")
            return false
        }

        if (state !== State.INITIAL) {
            warn("Попытка запустить уже запущенное соединение")
            return false
        }
        state = State.NOT_LOGON

        val messageReceivesDisposable = jClientConnector.messageReceives()
            .subscribe { this.onMessage(it) }
        compositeDisposable.add(messageReceivesDisposable)

        val stateChangesDisposable = jClientConnector.stateChanges()
            .subscribe {
                // Null states are skipped; only CONNECTED and WAITING_FOR_RECONNECT lead to any
                // action.
                when (it ?: return@subscribe) {
                    JClientConnector.State.CONNECTED -> onOpen()
                    JClientConnector.State.WAITING_FOR_RECONNECT -> onClose()
                    else -> {}
                }
            }
        compositeDisposable.add(stateChangesDisposable)

        // The connector gets builders rather than values, so the link and ping messages are
        // created when it asks for them.
        jClientConnector.start(
            {createConnectionLink()},
            {messageFactory.createPingMessage()},
            {messageFactory.createPingMessageForOurselves()}
        )

        return true
    }

    /**
     * start() moves INITIAL to NOT_LOGON, onOpen moves to LOGINING, and a good login reply moves
     * to LOGON; a close or failed login returns to NOT_LOGON, and destroy() sets DESTROYED.
     */
    enum class State {
        INITIAL,
        NOT_LOGON,
        LOGINING,
        LOGON,
        DESTROYED
    }

    companion object {
        /**
         * Set in init to the newest instance and cleared by destroy(); only this class can assign
         * it.
         */
        @JvmStatic
        var lastInstance: JClient? = null
            private set
    }
}
