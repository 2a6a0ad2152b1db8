/*
 * Creates OkHttp WebSockets for a request and listener; OkHttpWebSocketFactory implements it with
 * one shared client.
 */
package ru.talrilix.school.library.api2.jabber

import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener

interface WebSocketFactory {
    fun newWebSocket(request: Request, listener: WebSocketListener): WebSocket
    fun shutdown()
}
