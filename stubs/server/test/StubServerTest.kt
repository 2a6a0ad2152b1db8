/*
 * Checks the stand-in for the school's servers (StubServer) over real HTTP and websocket calls,
 * the way the app's jobs make them: what one call stores, the next one gets back.
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.time.DayOfWeek
import java.time.LocalDate
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class StubServerTest {
    private lateinit var stub: StubServer
    private val client = OkHttpClient.Builder().followRedirects(false).build()
    private val jsonType = "application/json".toMediaType()
    private val today = LocalDate.now()

    @Before
    fun setUp() {
        stub = StubServer(StubData().seedDemo(today)).start()
    }

    @After
    fun tearDown() = stub.shutdown()

    private fun call(method: String, path: String, body: Any? = null, headers: Map<String, String> = emptyMap()): Response {
        val rb = body?.let { toJson(it).toString().toRequestBody(jsonType) }
            ?: if (method == "POST" || method == "PUT") "".toRequestBody(jsonType) else null
        val b = Request.Builder().url(stub.url().resolve(path)!!).method(method, rb)
        headers.forEach { (k, v) -> b.header(k, v) }
        return client.newCall(b.build()).execute()
    }

    private fun js(r: Response): JsonElement = r.use { JsonParser.parseString(it.body!!.string()) }

    /** Signs in through the web page as the web view does, and trades the token at /authenticate. */
    private fun signIn(login: String, sub: String): JsonObject {
        val page = call("GET", "/authenticate/oauth?app=phone&mode=epos&sub_provider=$sub&device_key=abc")
        assertEquals(200, page.code)
        assertTrue(page.body!!.string().contains("/authenticate/oauth/login"))
        val redirect = call("GET", "/authenticate/oauth/login?sub_provider=$sub&login=$login")
        assertEquals(302, redirect.code)
        val location = redirect.header("Location")!!
        assertTrue(location.startsWith("diaryperm://redirect"))
        val token = location.substring(location.indexOf('=') + 1)
        val auth = js(call("GET", "/authenticate", headers = mapOf("token" to token))).asJsonObject
        return auth.getAsJsonObject("cookies")
    }

    private fun cookie(c: JsonObject) = "profile_id = ${c.str("profile_id")}; long_token = ${c.str("long_token")}; auth_token = ${c.str("auth_token")};"

    @Test
    fun parentSignsInAndSeesChildsWeek() {
        val cookies = signIn("parent", "esia")
        val profileId = cookies.str("profile_id")!!
        val users = js(call("GET", "/core/api/profiles?ids=$profileId")).asJsonArray
        assertEquals(1, users.size())
        val userId = users[0].asJsonObject.str("user_id")
        val accounts = js(call("GET", "/acl/api/users?ids=$userId")).asJsonArray
        val parent = accounts[0].asJsonObject.getAsJsonArray("profiles")[0].asJsonObject
        assertEquals("parent", parent.str("type"))
        val child = parent.getAsJsonArray("children_profile_ids")[0].asString

        val student = js(call("GET", "/core/api/student_profiles/$child")).asJsonObject
        assertEquals("Сидоров Пётр Ильич", student.str("user_name"))
        val monday = today.with(DayOfWeek.MONDAY)
        val week = js(call("GET", "/jersey/api/schedule_items?student_profile_id=$child&date_from=$monday&date_to=${monday.plusDays(4)}",
            headers = mapOf("cookie" to cookie(cookies)))).asJsonArray
        assertEquals(10, week.size())
        val oneDay = js(call("GET", "/jersey/api/schedule_items?student_profile_id=$child&date_from=$monday&date_to=$monday")).asJsonArray
        assertEquals(2, oneDay.size())

        // The parent acknowledges the week; the acknowledgement is returned afterwards.
        call("POST", "/core/api/aware_journals", obj("student_profile_id" to child.toLong(), "date" to monday.toString())).close()
        val aware = js(call("GET", "/core/api/aware_journals?student_profile_id=$child")).asJsonArray
        assertEquals(1, aware.size())

        // Push token registered on sign-in, removed on logout.
        assertEquals(200, call("POST", "/push-token/api/token", obj("profile_id" to profileId.toLong(), "mobile_token" to "fcm-1")).code)
        assertEquals(1, stub.data.pushTokens.size)
        assertEquals(200, call("DELETE", "/push-token/api/token", obj("profile_id" to profileId.toLong(), "mobile_token" to "fcm-1")).code)
        assertEquals(0, stub.data.pushTokens.size)
    }

    @Test
    fun teacherMarksAndHomeworkReachThePupil() {
        val cookies = signIn("teacher", "rsaa")
        val account = js(call("POST", "/lms/api/sessions", obj("auth_token" to cookies.str("auth_token")))).asJsonObject
        val teacherProfile = account.getAsJsonArray("profiles")[0].asJsonObject
        assertEquals("teacher", teacherProfile.str("type"))

        val student = stub.data.studentProfiles.all().first()
        val sid = student.long("id")!!
        val lesson = js(call("GET", "/jersey/api/schedule_items?teacher_id=${teacherProfile.str("id")}&date_from=${today.with(DayOfWeek.MONDAY)}&date_to=${today.with(DayOfWeek.MONDAY)}"))
            .asJsonArray[0].asJsonObject
        val before = js(call("GET", "/core/api/marks?student_profile_id=$sid")).asJsonArray.size()
        val mark = js(call("POST", "/core/api/marks", obj("student_profile_id" to sid, "schedule_lesson_id" to lesson.long("id"),
            "subject_id" to lesson.long("subject_id"), "date" to lesson.str("date"), "weight" to 2, "name" to "2",
            "values" to listOf(stub.data.gradeValue(2))))).asJsonObject
        val after = js(call("GET", "/core/api/marks?student_profile_id=$sid")).asJsonArray
        assertEquals(before + 1, after.size())
        assertTrue(after.any { it.asJsonObject.str("id") == mark.str("id") })
        val progress = js(call("GET", "/reports/api/progress/json?student_profile_id=$sid")).asJsonArray
        assertTrue(progress.any { it.asJsonObject.str("subject_name") == "Математика" && it.asJsonObject.str("avg_five") != null })
        assertEquals(204, call("DELETE", "/core/api/marks/${mark.str("id")}").code)
        assertEquals(before, js(call("GET", "/core/api/marks?student_profile_id=$sid")).asJsonArray.size())

        val due = today.plusDays(3).toString()
        val hw = js(call("POST", "/core/api/homeworks/", obj("group_id" to lesson.long("group_id"), "subject_id" to lesson.long("subject_id"),
            "date_prepared_for" to due, "homework_entries" to listOf(obj("description" to "Упражнение 7"))))).asJsonObject
        assertNotNull(hw.str("id"))
        val tasks = js(call("GET", "/core/api/student_homeworks?student_profile_id=$sid&begin_prepared_date=$due&end_prepared_date=$due")).asJsonArray
        val task = tasks.map { it.asJsonObject }.single { it.getAsJsonObject("homework_entry").str("description") == "Упражнение 7" }

        // The pupil attaches a file and marks the task done.
        val upload = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", "answer.txt", "ответ".toRequestBody("text/plain".toMediaType())).build()
        val att = js(client.newCall(Request.Builder().url(stub.url().resolve("/core/api/attachments")!!).post(upload).build()).execute()).asJsonObject
        val file = client.newCall(Request.Builder().url(stub.url().resolve(att.str("path")!!)!!).build()).execute()
        assertEquals("ответ", file.body!!.string())
        call("PUT", "/core/api/student_homeworks/${task.str("id")}", obj("is_ready" to true, "attachment_ids" to listOf(att.long("id")))).close()
        val done = js(call("GET", "/core/api/student_homeworks/${task.str("id")}")).asJsonObject
        assertTrue(done.bool("is_ready"))
        assertEquals("answer.txt", done.getAsJsonArray("attachments")[0].asJsonObject.str("file_file_name"))
    }

    @Test
    fun chatMessagesAreUnreadUntilRead() {
        val teacher = signIn("teacher", "rsaa")
        val parent = signIn("parent", "esia")
        val chat = js(call("POST", "/core/api/chats/", obj("name" to "5-А", "profile_ids" to listOf(parent.str("profile_id")!!.toLong())),
            headers = mapOf("cookie" to cookie(teacher)))).asJsonObject
        val msg = js(call("POST", "/core/api/messages", obj("chat_id" to chat.long("id"), "text" to "Собрание в пятницу"),
            headers = mapOf("cookie" to cookie(teacher)))).asJsonObject
        val parentChats = js(call("GET", "/core/api/chats?page=1", headers = mapOf("cookie" to cookie(parent)))).asJsonArray
        assertEquals(1, parentChats.size())
        assertEquals("1", parentChats[0].asJsonObject.str("unread_count"))
        assertEquals("Собрание в пятницу", parentChats[0].asJsonObject.getAsJsonObject("last_message").str("text"))
        call("POST", "/core/api/messages/${msg.str("id")}/read", headers = mapOf("cookie" to cookie(parent))).close()
        val again = js(call("GET", "/core/api/chats?page=1", headers = mapOf("cookie" to cookie(parent)))).asJsonArray
        assertEquals("0", again[0].asJsonObject.str("unread_count"))
        val members = js(call("GET", "/core/api/chats/${chat.str("id")}/chat_members")).asJsonArray
        assertEquals(2, members.size())
    }

    @Test
    fun librarySessionMessagesAndAnswers() {
        val session = js(call("POST", "/api/sessions", obj("login" to "pupil", "password_hash" to "x", "password_hash2" to "y"))).asJsonObject
        val token = session.str("authentication_token")!!
        val user = js(call("GET", "/api/users/${session.str("id")}", headers = mapOf("Auth-Token" to token))).asJsonObject
        assertEquals("Пётр", user.str("first_name"))
        assertEquals(401, call("POST", "/api/sessions", obj("login" to "nobody", "password_hash" to "x")).code)

        val messages = js(call("GET", "/msg/api/v1/messages?platform_id=5")).asJsonArray
        val id = messages[0].asJsonObject.str("message_id")
        val info = js(call("PUT", "/msg/api/v1/messages/$id", obj("read_status" to "read"))).asJsonObject
        assertEquals("read", info.str("read_status"))
        assertEquals("read", js(call("GET", "/msg/api/v1/messages?platform_id=5")).asJsonArray[0].asJsonObject.str("read_status"))

        val material = js(call("POST", "/cms/api/materials", obj("name" to "Сборник задач", "type" to "atomic", "subject_id" to 1))).asJsonObject
        val found = js(call("GET", "/cms/api/materials/?with_rating=true&ids=${material.str("id")}")).asJsonArray
        assertEquals("Сборник задач", found[0].asJsonObject.str("name"))

        val gen = js(call("GET", "/exam/player/api/variants/generate/7")).asJsonObject
        val variantId = gen.getAsJsonArray("variants")[0].asJsonObject.str("id")
        call("POST", "/api/variants/$variantId", obj("variants" to listOf(obj("variant_id" to variantId!!.toLong(), "users" to listOf(session.long("id"))))),
            headers = mapOf("Auth-Token" to token)).close()
        call("POST", "/api/answer/$variantId/1", obj("answer" to "42"), headers = mapOf("Auth-Token" to token)).close()
        val answers = js(call("GET", "/api/variants/$variantId/answers")).asJsonObject
        val a = answers.getAsJsonArray("variants")[0].asJsonObject.getAsJsonArray("tasks")[0].asJsonObject.getAsJsonArray("answer")[0].asJsonObject
        assertEquals(session.str("id"), a.str("user_id"))
        assertEquals("not_checked", a.str("answer_status"))
    }

    @Test
    fun bookComponentAndGroupCommentRoundTrip() {
        stub.data.addBookComponent("1f", "3", "book.zip", byteArrayOf(80, 75, 3, 4))
        val zip = call("GET", "/css2/api/v1/mobile/api?ebook_id=1f&book_version=3")
        assertEquals(4, zip.body!!.bytes().size)
        assertEquals(404, call("GET", "/css2/api/v1/mobile/api?ebook_id=1f&book_version=4").code)

        val lesson = stub.data.scheduleItems.all().first()
        val created = js(call("POST", "/core/api/lesson_comments/group", obj("comment" to "Тема: дроби", "schedule_lesson_id" to lesson.long("id"),
            "teacher_id" to lesson.long("teacher_id")))).asJsonArray
        assertEquals(1, created.size())
        val onlyGroup = js(call("GET", "/core/api/lesson_comments?only_group_comment=true&schedule_lesson_id=${lesson.str("id")}&teacher_id=${lesson.str("teacher_id")}")).asJsonArray
        assertEquals("Тема: дроби", onlyGroup[0].asJsonObject.str("comment"))
        val sid = stub.data.studentProfiles.all().first().str("id")
        assertEquals(1, js(call("GET", "/core/api/student_profiles/$sid?with_lesson_comments=true")).asJsonObject.getAsJsonArray("lesson_comments").size())
        assertEquals(200, call("DELETE", "/core/api/lesson_comments/group?schedule_lesson_id=${lesson.str("id")}").code)
        assertEquals(0, js(call("GET", "/core/api/lesson_comments?schedule_lesson_id=${lesson.str("id")}")).asJsonArray.size())
    }

    @Test
    fun supportRequestNeedsTheCaptchaAnswer() {
        val captcha = js(call("GET", "/core/api/captcha")).asJsonObject
        assertTrue(captcha.str("image_base64")!!.isNotEmpty())
        val wrong = obj("description" to "Не открывается дневник", "email" to "a@b.c",
            "captcha" to obj("id" to captcha.str("id"), "input_key" to "-----"))
        assertEquals(422, call("POST", "/core/api/epos_otrs_supports", wrong).code)
        val second = js(call("GET", "/core/api/captcha")).asJsonObject
        val answer = stub.data.captchas.first { it.str("uuid") == second.str("id") }!!.str("answer")
        val right = obj("description" to "Не открывается дневник", "email" to "a@b.c",
            "captcha" to obj("id" to second.str("id"), "input_key" to answer))
        assertEquals(201, call("POST", "/core/api/epos_otrs_supports", right).code)
        assertEquals(1, stub.data.supportRequests.size)
    }

    /** A websocket client speaking the app's framing. */
    private inner class SocketClient(userId: Long, token: String, resource: String) {
        val received = LinkedBlockingQueue<JsonObject>()
        val socket: WebSocket = client.newWebSocket(
            Request.Builder().url(stub.url().resolve("/primus/123/abc/websocket")!!).build(),
            object : WebSocketListener() {
                override fun onMessage(webSocket: WebSocket, text: String) {
                    if (!text.startsWith("a[")) return
                    val inner = JsonParser.parseString(text.substring(1)).asJsonArray[0].asString
                    val e = JsonParser.parseString(inner)
                    if (e.isJsonObject) received.add(e.asJsonObject)
                }
            })

        init {
            send("xmpp.login", obj("jid" to "$userId@localhost/$resource", "password" to token))
            assertEquals("xmpp.connection", next("xmpp.connection").getAsJsonArray("data")[0].asString)
        }

        fun send(kind: String, details: JsonObject) {
            val msg = obj("type" to 0, "data" to JsonArray().apply { add(kind); add(details) })
            socket.send(JsonPrimitive(msg.toString()).toString())
        }

        /** The next message of [kind], skipping others. */
        fun next(kind: String): JsonObject {
            while (true) {
                val m = received.poll(5, TimeUnit.SECONDS) ?: throw AssertionError("no $kind")
                if (m.getAsJsonArray("data")[0].asString == kind) return m
            }
        }
    }

    @Test
    fun roomCommandsReachTheOtherClient() {
        val teacher = stub.data.newLibrarySession(2, 1002)
        val pupil = stub.data.newLibrarySession(1, 1001)
        val a = SocketClient(2, teacher.token, "android_t")
        val b = SocketClient(1, pupil.token, "android_p")
        val room = "77@conference.localhost"
        a.send("xmpp.muc.join", obj("room" to room, "nick" to "teacher_2"))
        a.next("xmpp.muc.roster")
        b.send("xmpp.muc.join", obj("room" to room, "nick" to "pupil_1"))
        val roster = a.next("xmpp.muc.roster").getAsJsonArray("data")[1].asJsonObject
        assertEquals("pupil_1", roster.str("nick"))
        assertEquals("[110]", roster.str("status"))

        val command = obj("command" to "CHANGE_STAGE", "data" to "{\"stage\":2}", "senderId" to 2, "time" to 1, "deviceType" to "PHONE").toString()
        a.send("xmpp.muc.message", obj("room" to room, "content" to command))
        val got = b.next("xmpp.muc.message").getAsJsonArray("data")[1].asJsonObject
        assertEquals(room, got.str("room"))
        assertEquals("teacher_2", got.str("nick"))
        assertEquals(command, got.str("content"))

        a.send("xmpp.muc.leave", obj("room" to room))
        val exit = b.next("xmpp.muc.roster").getAsJsonArray("data")[1].asJsonObject
        assertEquals("unavailable", exit.str("status"))
        a.socket.close(1000, null)
        b.socket.close(1000, null)
    }
}
