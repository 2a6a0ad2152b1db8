/*
 * StubServer: a stand-in for the school's servers, for tests and local runs only; it is not part
 * of the app. One okhttp MockWebServer answers every host the app calls (the diary's school API
 * and sign-in page, the library's APIs, the testing system, the support service) and the realtime
 * socket, from the in-memory data in [data] that tests and main() seed.
 *
 * Port: system property "stub.port" (default 0 = any free port). The app reaches it through the
 * stand setting (app.stand.StandUrlProvider, "stand.url"), which also takes the place of the
 * realtime socket's fixed ":8081" port.
 * Run:  java -cp <test classpath> stubs.server.StubServerKt   (prints the URL; seeds the demo data)
 */
package stubs.server

import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class StubServer(val data: StubData = StubData()) {

    private val server = MockWebServer()
    private val rest = RestHandler(data)
    private val signIn = SignInHandler(data)
    private val diary = DiaryHandler(data, rest)
    val socket = RealtimeSocket(data)
    private val library = LibraryHandler(data, rest, diary, socket)

    private val dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse = route(request)
    }

    init {
        server.dispatcher = dispatcher
    }

    /** Starts on the port from the "stub.port" setting (0: any free port). */
    fun start(): StubServer = start(System.getProperty("stub.port", "0").toInt())

    fun start(port: Int): StubServer {
        server.start(port)
        return this
    }

    /** The server's base URL, e.g. http://localhost:54321/ */
    fun url(): HttpUrl = server.url("/")

    val port: Int get() = server.port

    fun shutdown() {
        server.shutdown()
    }

    private fun route(request: RecordedRequest): MockResponse {
        val req = Req(request, data)
        if (req.segments.firstOrNull() == "primus" && req.segments.lastOrNull() == "websocket")
            return socket.upgrade()
        return try {
            signIn.handle(req) ?: rest.refuse(req) ?: diary.handle(req) ?: library.handle(req) ?: rest.handle(req) ?: notFound(req.path)
        } catch (e: Exception) {
            error(500, e.toString())
        }
    }
}

/** Starts the stand-in with the demo data and prints its URL; stops on Ctrl-C. */
fun main() {
    val stub = StubServer(StubData().seedDemo()).start()
    println("StubServer (stand-in for the school's servers) at ${stub.url()}")
    Runtime.getRuntime().addShutdownHook(Thread { stub.shutdown() })
    Thread.currentThread().join()
}
