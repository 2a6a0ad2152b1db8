/*
 * Keeps one websocket connection to the chat server open for the user's session. It reconnects
 * after closes and failures, and forwards each parsed message to subscribers. start stores the URL
 * and ping factories, subscribes to session destruction and calls connect. Every socket callback
 * is posted onto the QueueHandler, so state changes and timers run in that queue's order. After
 * each open or server-side XMPP ping, a ping goes out 10 s later, and if no further XMPP ping
 * arrives within another 10 s the socket is cancelled and a reconnect is scheduled after 5 s.
 */
package ru.talrilix.school.library.api2.jabber

import app.session.BooleanValueHolder
import app.session.CurrentValueHolder
import app.session.UserSessionData
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import ru.talrilix.school.library.api.AuthRefresher
import ru.talrilix.school.library.api2.jabber.messages.CommonMessage
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.api2.util.getUdaclHeader

class JClientConnector(
        private val sessionDestroyedState: BooleanValueHolder,
        private val userSessionData: UserSessionData,
        private val messageParser: JabberMessageParser,
        private val handler: QueueHandler,
        private val webSocketFactory: WebSocketFactory,
        private val authRefresher: AuthRefresher) {

    companion object {

        /**
         * onMessage lowercases incoming text before the lookup, so matching is case-insensitive;
         * these frames are dropped before parsing.
         */
        private val skipMessages = arrayOf("h", "c[1000,\"Normal closure\"]".toLowerCase())
        /**
         * The whole message must match; pongs are ignored and do not cancel the pong timeout, only
         * an XMPP_PING does.
         */
        private val PONG_REGEX = Regex(".*primus::pong::\\d+.*")

        private fun debug(msg: String) = Tags.d(msg, "JABBER")
        private fun warn(msg: String) = Tags.w(msg, "JABBER")

        private fun isPong(msg: String): Boolean {
            return PONG_REGEX.matches(msg)
        }
        /** 10 sec в мс */
        private const val PONG_MAX_ALLOWED_DELAY = 10 * 1000L
        /** 5 sec в мс */
        private const val RECONNECT_DELAY = 5 * 1000L
        /** 10 sec в мс */
        private const val PING_AFTER_PONG_DELAY = 10 * 1000L

    }

    enum class State {
        /** Не подключен */
        NOT_CONNECTED,
        /** Ожидание переподключения */
        WAITING_FOR_RECONNECT,
        /** Идет установка соединения */
        CONNECTING,
        /** Соединение успешно установлено */
        CONNECTED,
        /**
         * Данное значение означает, что данный класс больше не надо использовать
         */
        DESTROYED
    }

    /**
     * Each callback compares the socket with the current one, so events from a replaced or
     * cancelled earlier socket are ignored.
     */
    inner class MWebSocketListener : WebSocketListener() {

        override fun onClosed (webSocket: WebSocket, code: Int, reason: String) {
            handler.post {
                // Only CONNECTED or CONNECTING react; once handleClose has set
                // WAITING_FOR_RECONNECT, a late close cannot queue a second reconnect.
                if (state.getCurrentValue() in arrayOf(State.CONNECTED, State.CONNECTING) && webSocket == this@JClientConnector.webSocket) {
                    onClose(code, reason)
                }
            }
        }

        override fun onFailure (webSocket: WebSocket, t: Throwable, response: Response?) {
            handler.post {
                if (state.getCurrentValue() in arrayOf(State.CONNECTED, State.CONNECTING) && webSocket == this@JClientConnector.webSocket) {
                    onFailure(t, response)
                }
            }
        }

        override fun onMessage (webSocket: WebSocket, text: String) {
            handler.post {
                if (state.getCurrentValue() != State.DESTROYED && webSocket == this@JClientConnector.webSocket) {
                    onMessage(text)
                }
            }
        }

        override fun onOpen (webSocket: WebSocket, response: Response) {
            handler.post {
                if (state.getCurrentValue() != State.DESTROYED && webSocket == this@JClientConnector.webSocket) {
                    onOpen()
                }
            }
        }

    }

    /**
     * Set only in start; connect reads it, so connect must not run before start.
     */
    private lateinit var connectionLinkFactory: () -> String

    private lateinit var pingFactory: () -> String

    private lateinit var pingForOurselvesFactory: () -> String

    /**
     * Reassigned on every connect attempt; the listener's identity checks compare against the
     * latest value.
     */
    private lateinit var webSocket: WebSocket

    private val compositeDisposable = CompositeDisposable()

    val state = CurrentValueHolder(State.NOT_CONNECTED)

    private val messagePublish = PublishSubject.create<CommonMessage>()

    // Закрывает сокет, если после пинга понг так и не пришёл
    private val pongNotReceivedAction = Runnable {
        if (state.getCurrentValue() != State.CONNECTED) return@Runnable
        debug("Превышен интервал ожидания понга, закрытие сокета")
        handleClose()
        webSocket.cancel()
    }

    private val pingSendAction = Runnable {

        debug("Отправка пинга")

        // Both sends return false and do nothing unless state is CONNECTED.
        send(pingFactory())

        send(pingForOurselvesFactory())

        // Armed after every ping; only sendPing removes it.
        handler.postDelayed(pongNotReceivedAction, PONG_MAX_ALLOWED_DELAY)

    }

    private fun connect (): Boolean {

        // Rejects calls while CONNECTING, CONNECTED or DESTROYED, so a stray retry cannot open a
        // second socket.
        if (state.getCurrentValue() != State.NOT_CONNECTED && state.getCurrentValue() != State.WAITING_FOR_RECONNECT) {
            warn("Попытка соединения в состоянии ${state.getCurrentValue()}")
            return false
        }

        debug("Установка соединения")

        state.subject.onNext(State.CONNECTING)

        val request = Request.Builder().apply {

            url(connectionLinkFactory())

            // header replaces any earlier value, addHeader appends; the token is read on each
            // attempt, so a retry sends whatever the session holds then.
            header("Auth-Token", userSessionData.authToken)
            header("Profile-Id", "${userSessionData.profileId}")

            addHeader("Udacl", getUdaclHeader(userSessionData.type))

        }.build()

        val listener = MWebSocketListener()

        // Callbacks are posted to the handler, so this assignment is in place before any of them
        // compares sockets.
        webSocket = webSocketFactory.newWebSocket(request, listener)

        return true

    }

    private fun destroy () {

        // Repeated destroy events return here.
        if (state.getCurrentValue() == State.DESTROYED) return

        debug("Пользовательская сессия уничтожена, закрываем соединение")

        state.subject.onNext(State.DESTROYED)

        // Clears pending pings, pong timeouts and reconnects so nothing reconnects after
        // destruction.
        handler.removeAllActions()

        // The socket is only initialized after connect has run.
        if (::webSocket.isInitialized) webSocket.close(1000, "Normal close") //`1000` означает что соединение закрыто обычным образом

        webSocketFactory.shutdown()

        compositeDisposable.dispose()

    }

    private fun handleClose () {
        // Dropping all queued actions keeps at most one delayed connect and stops the ping cycle
        // of the closed socket.
        handler.removeAllActions()
        debug("Ожидание переподключения сокета")
        state.subject.onNext(State.WAITING_FOR_RECONNECT)
        // The return value of connect is ignored; a rejected attempt only logs a warning.
        handler.postDelayed({ connect() }, RECONNECT_DELAY)
    }

    private fun isUnauthorized (response: Response?) = response != null && response.code == 401

    private fun onClose (code: Int, reason: String) {
        debug("Закрытие соединения $code | $reason")
        handleClose()
    }

    private fun onFailure (error: Throwable, response: Response?) {

        warn("Ошибка в соединении: $error | $response")

        handleClose()

        // Reconnect is already scheduled; a 401 additionally asks for a session refresh.
        if (isUnauthorized(response)) authRefresher.refreshSession()

    }

    private fun onMessage (msg: String) {

        if (msg.toLowerCase() in skipMessages) return

        if (isPong(msg)) return

        debug("Получено сообщение $msg")

        try {

            val message = messageParser.tryParseCommonMessage(msg)

            // A server ping counts as proof of life and restarts the ping cycle instead of
            // reaching subscribers.
            if (message.type == MessageType.XMPP_PING) {

                // Пинг от самого prosody
                debug("получили понг от prosody")
                sendPing()

            } else {

                messagePublish.onNext(message)

            }

        } catch (e: Exception) {
            // The failed message is dropped and the stream stays active, so one bad frame does not
            // end subscriptions.
            warn("Ошибка при парсинге xmpp-сообщения")
        }

    }

    private fun onOpen () {

        debug("Соединение установлено")

        state.subject.onNext(State.CONNECTED)

        sendPing()

    }

    /**
     * Removing both actions first keeps one of each queued. Example: open at 0 s, ping at 10 s,
     * timeout due at 20 s; a server ping at 12 s cancels it, next ping at 22 s, timeout at 32 s.
     */
    private fun sendPing () {

        handler.removeActions(pongNotReceivedAction)
        handler.removeActions(pingSendAction)
        handler.postDelayed(pingSendAction, PING_AFTER_PONG_DELAY)

    }

    private fun subscribeToSessionDestroyEvent () {

        // Destruction is handled through the subscription; its disposable is released in destroy.
        val disposable = sessionDestroyedState.observeTrue().subscribe { destroy() }
        compositeDisposable.add(disposable)

    }

    fun forceReconnect () {
        warn("Форсированно сбрасываем подключение")
        // Drops pending timers and any queued reconnect before the socket is cancelled.
        handler.removeAllActions()
        // While CONNECTED or CONNECTING the reconnect comes from the failure callback that cancel()
        // produces; while waiting for a reconnect the removed retry is queued again at once.
        if (::webSocket.isInitialized) webSocket.cancel()
        if (state.getCurrentValue() == State.WAITING_FOR_RECONNECT) handler.post { connect() }
    }

    fun isConnected () = state.getCurrentValue() == State.CONNECTED

    fun messageReceives (): Observable<CommonMessage> = messagePublish

    /**
     * Returns false when not connected, otherwise the result of WebSocket.send.
     */
    fun send (msg: String): Boolean {

        if (state.getCurrentValue() != State.CONNECTED) {
            warn("Попытка отправить сообщение в состоянии ${state.getCurrentValue()}")
            return false
        }

        debug("Отправка сообщения $msg")

        return webSocket.send(msg)

    }

    /**
     * Works only once from NOT_CONNECTED; later calls return false, and a destroyed session blocks
     * starting.
     */
    fun start (connectionLinkFactory: () -> String, pingFactory: () -> String, pingForOurselvesFactory: () -> String): Boolean {

        if (state.getCurrentValue() != State.NOT_CONNECTED) {
            warn("Попытка запустить соединение в состоянии ${state.getCurrentValue()}")
            return false
        }

        if (sessionDestroyedState.getCurrentValue()) {
            warn("Попытка запустить соединение вне сессии")
            return false
        }

        this.connectionLinkFactory = connectionLinkFactory

        this.pingFactory = pingFactory

        this.pingForOurselvesFactory = pingForOurselvesFactory

        // Subscribing before connect lets a session ending during the first attempt still reach
        // destroy.
        subscribeToSessionDestroyEvent()

        return connect()

    }

    /**
     * Exposes the state holder's subject, so observers see every transition pushed through onNext.
     */
    fun stateChanges (): Observable<State> = state.subject

}
