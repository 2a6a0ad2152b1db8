/*
 * Stand-in for the school's servers (test and local-run only, not part of the app): the realtime
 * socket JClient connects to (wss://<host>:8081/primus/<n>/<abc>/websocket). It speaks the framing
 * JClientConnector reads: "o" on open, "a[\"<message>\"]" for messages, "primus::ping::<t>" answered
 * by "primus::pong::<t>"; messages are {"type":0,"data":["xmpp.<kind>",{details}]}. It signs clients
 * in with their session token, keeps presences, rooms with their rosters and history, and relays
 * each room message to everyone in the room; invitations go to the addressed user.
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import java.util.concurrent.CopyOnWriteArrayList

class RealtimeSocket(private val data: StubData, private val domain: String = "localhost") {

    inner class Connection(val socket: WebSocket) {
        var userId: Int? = null
        var resource: String = ""
        var show: String? = null
        val rooms = mutableMapOf<String, String>()   // room -> nick
    }

    class Member(val connection: Connection, val nick: String, val role: String)

    class Room(val name: String) {
        val members = CopyOnWriteArrayList<Member>()
        val history = CopyOnWriteArrayList<JsonObject>()
    }

    private val connections = CopyOnWriteArrayList<Connection>()
    private val rooms = java.util.concurrent.ConcurrentHashMap<String, Room>()
    /** Invitations kept for users, replayed as archive messages when they ask (xmpp.mam.query). */
    private val archive = java.util.concurrent.ConcurrentHashMap<Int, CopyOnWriteArrayList<String>>()

    fun upgrade(): MockResponse = MockResponse().withWebSocketUpgrade(Listener())

    /** Room names and the nicks in them, for tests. */
    fun roomMembers(room: String): List<String> = rooms[room]?.members?.map { it.nick } ?: emptyList()

    /** The users signed in over the socket, and the rooms that exist, for tests. */
    fun signedInUsers(): List<Int> = connections.mapNotNull { it.userId }

    fun roomNames(): Set<String> = rooms.keys.toSet()

    /** The room is destroyed: its members are told (xmpp.muc.destroy) and it is gone. */
    fun destroyRoom(room: String) {
        val r = rooms.remove(room) ?: return
        for (m in r.members) {
            m.connection.rooms.remove(room)
            send(m.connection, "xmpp.muc.destroy", obj("room" to room))
        }
    }

    private inner class Listener : WebSocketListener() {
        private lateinit var connection: Connection

        override fun onOpen(webSocket: WebSocket, response: Response) {
            connection = Connection(webSocket)
            connections += connection
            webSocket.send("o")
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            for (payload in unwrap(text)) {
                try {
                    handle(connection, payload)
                } catch (e: Exception) {
                    send(connection, "xmpp.error", obj("type" to "modify", "condition" to "bad-request", "description" to (e.message ?: "bad message")))
                }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
            gone(connection)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            if (::connection.isInitialized) gone(connection)
        }
    }

    /** A client frame is a JSON string or an array of them; each string is one message. */
    private fun unwrap(text: String): List<String> {
        val e = parseJson(text) ?: return listOf(text)
        return when {
            e.isJsonArray -> e.asJsonArray.map { if (it.isJsonPrimitive) it.asString else it.toString() }
            e.isJsonPrimitive -> listOf(e.asString)
            else -> listOf(text)
        }
    }

    private fun frame(message: String): String = "a" + JsonArray().apply { add(message) }.toString()

    private fun send(c: Connection, kind: String, details: JsonObject?, id: JsonElement? = null) {
        val dataArr = JsonArray().apply { add(kind); if (details != null) add(details) }
        val msg = obj("type" to 0, "data" to dataArr)
        if (id != null) msg.add("id", id)
        c.socket.send(frame(msg.toString()))
    }

    private fun handle(c: Connection, payload: String) {
        val inner = parseJson(payload)
        // Primus heartbeat: "primus::ping::<time>" as a JSON string.
        if (inner != null && inner.isJsonPrimitive && inner.asString.startsWith("primus::ping::")) {
            c.socket.send(frame(JsonPrimitive(inner.asString.replace("ping", "pong")).toString()))
            return
        }
        val msg = inner?.takeIf { it.isJsonObject }?.asJsonObject ?: return
        val arr = msg.getAsJsonArray("data") ?: return
        val kind = arr[0].asString
        val details = if (arr.size() > 1 && arr[1].isJsonObject) arr[1].asJsonObject else JsonObject()
        if (kind != "xmpp.login" && c.userId == null) {
            send(c, "xmpp.error", obj("type" to "auth", "condition" to "disconnected", "description" to "not logged in"))
            return
        }
        when (kind) {
            "xmpp.login" -> login(c, details)
            "xmpp.ping" -> send(c, "xmpp.ping", null, msg.get("id"))
            "xmpp.presence" -> presence(c, details.str("show") ?: "online")
            "xmpp.muc.join" -> join(c, details)
            "xmpp.muc.leave" -> leave(c, details.str("room") ?: return)
            "xmpp.muc.message" -> roomMessage(c, details)
            "xmpp.muc.invite" -> invite(c, details)
            "xmpp.mam.query" -> archive[c.userId]?.forEach { send(c, "xmpp.mam.message", obj("content" to it)) }
            else -> send(c, "xmpp.error", obj("type" to "cancel", "condition" to "feature-not-implemented", "description" to kind))
        }
    }

    /** xmpp.login {jid:"<user>@<domain>/<resource>", password:<session token>}. */
    private fun login(c: Connection, d: JsonObject) {
        val jid = d.str("jid") ?: ""
        val user = jid.substringBefore('@').toIntOrNull()
        val password = d.str("password")
        val lib = password?.let { data.librarySessions[it] }
        val diary = password?.let { data.diarySessions[it] }
        val ok = user != null && ((lib != null && lib.userId == user.toLong()) || (diary != null && diary.userId == user.toLong()))
        if (!ok) {
            send(c, "xmpp.error", obj("type" to "auth", "condition" to "not-authorized", "description" to "wrong jid or token"))
            return
        }
        c.userId = user
        c.resource = jid.substringAfter('/', "")
        send(c, "xmpp.connection", obj("jid" to jid))
        // The user's other connections (a desk, another device) announce themselves to the new one.
        for (other in connections) if (other !== c && other.userId == user && other.show != null)
            send(c, "xmpp.presence", presenceDetails(other))
    }

    private fun presenceDetails(c: Connection) = obj(
        "from" to obj("domain" to domain, "user" to c.userId, "resource" to c.resource), "show" to c.show
    )

    /** Presence goes to the user's other connections, which is how a device finds its desk. */
    private fun presence(c: Connection, show: String) {
        c.show = show
        for (other in connections) if (other !== c && other.userId == c.userId) send(other, "xmpp.presence", presenceDetails(c))
    }

    private fun rosterDetails(room: String, m: Member, status: String?) = obj(
        "room" to room, "nick" to m.nick, "role" to m.role,
        "jid" to obj("user" to m.connection.userId, "resource" to m.connection.resource, "domain" to domain),
        "status" to status
    )

    private fun join(c: Connection, d: JsonObject) {
        val roomName = d.str("room") ?: return
        val nick = d.str("nick") ?: "${c.userId}"
        val room = rooms.getOrPut(roomName) { Room(roomName) }
        room.members.removeIf { it.connection === c }
        val member = Member(c, nick, if (room.members.isEmpty()) "moderator" else "participant")
        // The newcomer learns who is already there, then everyone (newcomer included) sees it enter.
        for (m in room.members) send(c, "xmpp.muc.roster", rosterDetails(roomName, m, "[110]"))
        room.members += member
        c.rooms[roomName] = nick
        for (m in room.members) send(m.connection, "xmpp.muc.roster", rosterDetails(roomName, member, "[110]"))
        val since = d.getAsJsonObject("history")?.str("since") ?: ""
        for (h in room.history) if ((h.str("time") ?: "") >= since) send(c, "xmpp.muc.message", h)
    }

    private fun leave(c: Connection, roomName: String) {
        val room = rooms[roomName] ?: return
        val member = room.members.firstOrNull { it.connection === c } ?: return
        room.members.remove(member)
        c.rooms.remove(roomName)
        val exit = obj("room" to roomName, "nick" to member.nick, "role" to member.role, "status" to "unavailable")
        for (m in room.members) send(m.connection, "xmpp.muc.roster", exit)
        send(c, "xmpp.muc.roster", exit)
    }

    /** A room message (a lesson command in "content") is kept in the room's history and relayed to every member. */
    private fun roomMessage(c: Connection, d: JsonObject) {
        val roomName = d.str("room") ?: return
        val room = rooms[roomName] ?: run {
            send(c, "xmpp.error", obj("type" to "cancel", "condition" to "item-not-found", "description" to "no room $roomName"))
            return
        }
        val nick = c.rooms[roomName] ?: run {
            send(c, "xmpp.error", obj("type" to "auth", "condition" to "forbidden", "description" to "not in room $roomName"))
            return
        }
        val msg = obj("room" to roomName, "nick" to nick, "content" to d.str("content"), "format" to (d.str("format") ?: "text"), "time" to now())
        room.history += msg
        for (m in room.members) send(m.connection, "xmpp.muc.message", msg)
    }

    /** The server's own invitation to a lesson room (the lesson was set in progress), delivered and archived like a client's. */
    fun inviteToRoom(userId: Int, room: String) =
        invite(null, obj("room" to room, "from" to "conference.$domain", "to" to "$userId@$domain", "reason" to "lesson_started"))

    /** xmpp.muc.invite {room, from, to:"<user>@localhost[/<resource>]", reason}: delivered to the addressed connections and archived. */
    private fun invite(c: Connection?, d: JsonObject) {
        val to = d.str("to") ?: return
        val user = to.substringBefore('@').toIntOrNull() ?: return
        val resource = to.substringAfter('/', "")
        for (other in connections) if (other.userId == user && (resource.isEmpty() || other.resource == resource))
            send(other, "xmpp.muc.invite", d)
        val from = d.str("from") ?: "${c?.userId}@$domain/${c?.resource}"
        archive.getOrPut(user) { CopyOnWriteArrayList() } += "$from invited you to the room ${d.str("room")} (${d.str("reason") ?: "lesson_started"})"
    }

    private fun gone(c: Connection) {
        if (!connections.remove(c)) return
        for (room in c.rooms.keys.toList()) leave(c, room)
        if (c.userId != null) {
            c.show = "offline"
            for (other in connections) if (other.userId == c.userId) send(other, "xmpp.presence", presenceDetails(c))
        }
    }
}
