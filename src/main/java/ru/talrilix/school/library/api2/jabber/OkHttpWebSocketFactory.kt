/*
 * Opens WebSockets through a single OkHttpClient held by each factory instance.
 */
package ru.talrilix.school.library.api2.jabber

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class OkHttpWebSocketFactory : WebSocketFactory {
    private val client = OkHttpClient()

    override fun newWebSocket(request: Request, listener: WebSocketListener): WebSocket {
        return client.newWebSocket(request, listener)
    }

    /**
     * Stops the executor behind the client's dispatcher, which runs the client's asynchronous
     * calls.
     */
    override fun shutdown() {
        client.dispatcher.executorService.shutdown()
    }
}
