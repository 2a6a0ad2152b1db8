/*
 * Stand-in for the school's servers (test and local-run only, not part of the app): the diary's
 * API calls that need more than storing and filtering records (SchoolApi.kt / ChatApi.kt): captcha
 * and support tickets, attachments and file download, push tokens, QR check-in, the voice
 * assistant's code word, system messages, chats, group lesson comments, new homework fanned out to
 * pupils, and the progress / average-marks reports computed from the stored marks.
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.MultipartReader
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.LocalDate
import java.util.Base64
import java.util.UUID
import javax.imageio.ImageIO
import kotlin.random.Random

class DiaryHandler(private val data: StubData, private val rest: RestHandler) {

    /** Records the diary's SchoolApi deletes by id. */
    private val DELETES = Regex("/(core|ec)/api/(ec_|ae_)?(marks|final_marks|attendances|attendance_notifications|homeworks|homework_entry_comments|messages|chats)/\\d+")

    fun handle(req: Req): MockResponse? {
        val p = req.path
        val s = req.segments
        return when {
            p == "/core/api/captcha" || p == "/argus/api/captcha" -> captcha(req)
            p == "/core/api/epos_otrs_supports" && req.method == "POST" -> support(req)
            p.endsWith("/api/attachments") && req.method == "POST" && isMultipart(req) -> upload(req)
            data.files.containsKey(p) && req.method == "GET" -> download(p)
            p == "/push-token/api/token" -> pushToken(req)
            p == "/scud/qr_attendance/register_by_contingent_guid" -> qr(req)
            p == "/vk-mar/api/words/map_user_word" -> codeWord(req)
            p == "/acl/api/system_messages" && req.method == "GET" -> systemMessages(req)
            p == "/acl/api/system_messages/read" -> readSystemMessages(req)
            p == "/core/api/chats" && req.method == "GET" -> chats(req)
            p == "/core/api/chats" && req.method == "POST" -> createChat(req)
            s.size == 5 && p.startsWith("/core/api/chats/") && s[4] == "chat_members" -> chatMembers(s[3])
            s.size == 4 && p.startsWith("/core/api/chats/") && req.method == "GET" ->
                json(chatView(data.chats.get(s[3].toLongOrNull() ?: -1) ?: return notFound("chat ${s[3]}"), req.profileId))
            p == "/core/api/messages" && req.method == "POST" -> postMessage(req)
            p == "/core/api/messages" && req.method == "GET" -> messages(req)
            s.size == 5 && p.startsWith("/core/api/messages/") && s[4] == "read" -> readMessage(req, s[3])
            p == "/core/api/lesson_comments/group" || p == "/core/api/ae_schedule_item_comments/group" -> groupComment(req)
            (p == "/core/api/homeworks" || p == "/ec/api/ec_homeworks" || p == "/core/api/ae_homeworks") && req.method == "POST" -> createHomework(req)
            // The journal's homework lists: found by the stored dates, answered with the dates as the app reads them (the library's, Auth-Token, in LibraryHandler).
            (p == "/core/api/homeworks" || p == "/ec/api/ec_homeworks" || p == "/core/api/ae_homeworks") && req.method == "GET" && req.header("Auth-Token") == null ->
                json(rest.list(req, data.table(rest.target(s)!!.key)).map { data.homeworkAsRead(it) })
            s.size == 4 && p.matches(Regex("/(core|ec)/api/(ec_|ae_)?student_homeworks/\\d+")) && req.method == "PUT" -> submitHomework(req)
            s.size == 4 && p.matches(Regex("/(core|ec)/api/(ec_|ae_)?homeworks/\\d+")) && req.method == "PUT" -> editHomework(req)
            req.method == "POST" && p.matches(Regex("/(core|ec)/api/(ec_|ae_)?attendances")) -> attendance(req)
            p == "/reports/api/progress/json" -> progress(req)
            p == "/reports/api/avg_marks_by_periods/json" -> averages(req)
            p == "/sport/api/lessons/list" -> json(rest.list(req, data.table("sport/lessons")))
            p == "/sport/api/lessons/update" -> sportUpdate(req)
            req.method == "DELETE" && p.matches(DELETES) -> delete(req)
            else -> null
        }
    }

    // ------------------------------------------------------------ captcha, support, files

    private fun captcha(req: Req): MockResponse {
        val answer = (1..5).map { "23456789ABCDEFGHJKLMNPRSTUVWXYZ"[Random.nextInt(31)] }.joinToString("")
        val row = data.captchas.insert(obj("answer" to answer, "uuid" to UUID.randomUUID().toString(), "created_at" to now()))
        val image = Base64.getEncoder().encodeToString(drawCaptcha(answer))
        return json(obj("id" to row.str("uuid"), "image_base64" to image, "image" to "data:image/png;base64,$image", "input_key" to null))
    }

    /** The answer stored for a captcha id, removed once it is checked. */
    fun checkCaptcha(id: String?, value: String?): Boolean {
        val row = data.captchas.first { it.str("uuid") == id } ?: return false
        data.captchas.delete(row.long("id")!!)
        return row.str("answer").equals(value?.trim(), ignoreCase = true)
    }

    private fun drawCaptcha(text: String): ByteArray {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true")
        val img = BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color.WHITE
        g.fillRect(0, 0, 120, 40)
        g.color = Color.DARK_GRAY
        try {
            g.font = Font(Font.MONOSPACED, Font.BOLD, 24)
            g.drawString(text, 12, 29)
        } catch (e: Throwable) {
            // A machine without fonts gets the blank image; the answer is still checked.
        }
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    /** POST /core/api/epos_otrs_supports: a tech-support ticket (FormModel); its captcha must be answered. */
    private fun support(req: Req): MockResponse {
        val form = req.jsonObject ?: return error(400, "no body")
        val captcha = form.getAsJsonObject("captcha")
        if (captcha != null && !checkCaptcha(captcha.str("id"), captcha.str("input_key")))
            return error(422, "captcha")
        form.addProperty("created_at", now())
        form.addProperty("status", "new")
        form.addProperty("profile_id", req.profileId)
        val ticket = data.supportRequests.insert(form)
        // The service answers in the app's BasicResponse form (its message is shown to the user).
        return json(obj("code" to 201, "status" to "new", "error_text" to null,
            "message" to "Обращение №${ticket.str("id")} зарегистрировано"), 201)
    }

    private fun isMultipart(req: Req) = req.header("Content-Type")?.startsWith("multipart/") == true

    /** Multipart upload: each file part is stored and served back under its path. */
    private fun upload(req: Req): MockResponse {
        val boundary = req.header("Content-Type")!!.substringAfter("boundary=").trim('"')
        val stored = JsonArray()
        MultipartReader(Buffer().write(req.bodyBytes), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"] ?: ""
                val name = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: continue
                val type = part.headers["Content-Type"] ?: "application/octet-stream"
                val bytes = part.body.readByteArray()
                val row = data.attachments.insert(obj("file_file_name" to name, "file_content_type" to type,
                    "file_file_size" to bytes.size, "created_at" to now(), "updated_at" to now(), "profile_id" to req.profileId))
                val path = "/system/attachments/${row.str("id")}/$name"
                data.files[path] = StoredFile(path, name, type, bytes)
                stored.add(data.attachments.update(row.long("id")!!, obj("path" to path, "name" to name)))
            }
        }
        if (stored.size() == 0) return error(400, "no file")
        // The report service answers 201 with a list, the school API 200 with the one attachment.
        return if (req.path.startsWith("/argus/")) json(stored, 201) else json(stored[0])
    }

    private fun download(path: String): MockResponse {
        val f = data.files[path]!!
        return MockResponse().setResponseCode(200).setHeader("Content-Type", f.contentType)
            .setHeader("Content-Disposition", "attachment; filename=\"${f.name}\"").setBody(Buffer().write(f.bytes))
    }

    // ------------------------------------------------------------ push token, QR, code word

    /** POST stores the device's token for the profile, DELETE (with the same body) removes it. */
    private fun pushToken(req: Req): MockResponse {
        val body = req.jsonObject ?: return error(400, "no body")
        val token = body.str("mobile_token") ?: return error(400, "no mobile_token")
        val existing = data.pushTokens.where { it.str("mobile_token") == token }
        return when (req.method) {
            "POST" -> {
                existing.forEach { data.pushTokens.delete(it.long("id")!!) }
                data.pushTokens.insert(obj("profile_id" to body.get("profile_id"), "mobile_token" to token, "created_at" to now()))
                empty(200)
            }
            "DELETE" -> {
                if (existing.isEmpty()) return notFound("token")
                existing.forEach { data.pushTokens.delete(it.long("id")!!) }
                empty(200)
            }
            else -> error(405, req.method)
        }
    }

    /** QR check-in: the pupil (by contingent guid) is registered as present for the scanned code. */
    private fun qr(req: Req): MockResponse {
        val body = req.jsonObject ?: return error(400, "no body")
        val guid = body.str("contingent_guid") ?: return error(400, "no contingent_guid")
        val user = data.users.first { it.str("guid") == guid } ?: return error(404, "unknown contingent_guid")
        data.qrAttendances.insert(obj("contingent_guid" to guid, "user_id" to user.long("id"), "qr_info" to body.get("qr_info"),
            "additional" to body.get("additional"), "registered_at" to now()))
        return empty(200)
    }

    /** The voice assistant's code word: a new word for the user, or the still-valid one (valid 15 minutes). */
    private fun codeWord(req: Req): MockResponse {
        val session = req.diarySession ?: return error(401, "no session")
        val user = data.users.get(session.userId) ?: return error(404, "no user")
        val fresh = data.codeWords.where { it.str("guid") == user.str("guid") }
            .lastOrNull { it.long("created_at")!! + 15 * 60000 > System.currentTimeMillis() }
        // created_at in epoch milliseconds, as the app reads it (MarusiaCodeWordResponse).
        val row = fresh ?: data.codeWords.insert(obj("guid" to user.str("guid"), "type" to "code",
            "word" to listOf("ромашка", "василёк", "подсолнух", "колокольчик", "незабудка")[Random.nextInt(5)] + Random.nextInt(10, 99),
            "created_at" to System.currentTimeMillis()))
        val remain = 15 - (System.currentTimeMillis() - row.long("created_at")!!) / 60000
        row.addProperty("remain_min", remain.coerceAtLeast(0))
        return json(row)
    }

    // ------------------------------------------------------------ system messages

    /** Published messages of the asked categories, current today, not yet read by this profile. */
    private fun systemMessages(req: Req): MockResponse {
        val today = LocalDate.now().toString()
        val read = data.table("acl/system_messages_read").where { it.long("profile_id") == req.profileId }.map { it.str("message_id") }.toSet()
        val q = req.query.filterKeys { it != "today" }
        var rows = QueryFilter.apply(data.systemMessages.all(), q, data).filter { it.str("id") !in read }
        if (req.q("today") == "true") rows = rows.filter {
            it.bool("indefinitely") || ((it.str("begin")?.take(10) ?: "") <= today && today <= (it.str("end")?.take(10) ?: "9999"))
        }
        return json(rows)
    }

    private fun readSystemMessages(req: Req): MockResponse {
        val list = req.json?.takeIf { it.isJsonArray }?.asJsonArray ?: return error(400, "no list")
        for (m in list) data.table("acl/system_messages_read").insert(obj("message_id" to m.asJsonObject.get("id"), "profile_id" to req.profileId, "read_at" to now()))
        return empty(200)
    }

    // ------------------------------------------------------------ chats

    private fun chatNow(): String = now().replace('T', ' ')

    private fun chatView(stored: JsonObject, profileId: Long?): JsonObject {
        // came_out is kept as the list of profiles that left; the app reads it as "this profile left".
        val chat = stored.deepCopy()
        (stored.get("came_out") as? JsonArray)?.let { left -> chat.addProperty("came_out", left.any { it.asLong == profileId }) }
        val id = chat.str("id")
        val msgs = data.chatMessages.where { it.str("chat_id") == id && it.str("deleted_at") == null }
        chat.add("last_message", msgs.lastOrNull())
        chat.addProperty("unread_count", msgs.count { m ->
            m.long("from_profile_id") != profileId && m.getAsJsonArray("read_by")?.none { it.asLong == profileId } != false
        })
        return chat
    }

    /** The chats the current profile is a member of and has not deleted or left, newest first. */
    private fun chats(req: Req): MockResponse {
        val me = req.profileId
        val mine = data.chats.all().filter { c ->
            (me == null || c.getAsJsonArray("profile_ids")?.any { it.asLong == me } == true) &&
                c.getAsJsonArray("deleted_for")?.any { it.asLong == me } != true
        }.map { chatView(it, me) }.sortedByDescending { (it.get("last_message") as? JsonObject)?.str("created_at") ?: it.str("created_at") }
        return json(QueryFilter.apply(mine, req.query.filterKeys { it == "page" || it == "per_page" }, data))
    }

    private fun createChat(req: Req): MockResponse {
        val body = req.jsonObject ?: return error(400, "no body")
        val members = (body.getAsJsonArray("profile_ids") ?: JsonArray()).deepCopy()
        val author = body.long("author_profile_id") ?: req.profileId
        if (author != null && members.none { it.asLong == author }) members.add(author)
        val chat = data.chats.insert(obj("name" to body.str("name"), "author_profile_id" to author, "chat_admin_id" to author,
            "profile_ids" to members, "deleted_for" to JsonArray(), "came_out" to JsonArray(), "created_at" to chatNow()))
        return json(chatView(chat, author), 201)
    }

    private fun chatMembers(chatId: String): MockResponse {
        val chat = data.chats.get(chatId.toLongOrNull() ?: return notFound()) ?: return notFound("chat $chatId")
        val members = chat.getAsJsonArray("profile_ids")?.map { pid ->
            val p = data.profiles.get(pid.asLong)
            obj("id" to pid, "name" to (p?.str("user_name") ?: pid.asString), "type" to p?.str("type"))
        } ?: emptyList()
        return json(members)
    }

    private fun messages(req: Req): MockResponse {
        val me = req.profileId
        val rows = QueryFilter.apply(data.chatMessages.all().filter { it.str("deleted_at") == null }, req.query, data).map { m ->
            // The sender as the app reads it (ChatMessage.from_profile), for messages stored without it.
            if (!m.has("from_profile")) m.add("from_profile", obj("id" to m.get("from_profile_id"),
                "name" to m.long("from_profile_id")?.let { data.profiles.get(it)?.str("user_name") }))
            m.addProperty("is_read_by_me", m.long("from_profile_id") == me || m.getAsJsonArray("read_by")?.any { it.asLong == me } == true)
            m.addProperty("is_read", (m.getAsJsonArray("read_by")?.size() ?: 0) > 0)
            m
        }
        return json(rows)
    }

    private fun postMessage(req: Req): MockResponse {
        val body = req.jsonObject ?: return error(400, "no body")
        val chat = data.chats.get(body.long("chat_id") ?: return error(400, "no chat_id")) ?: return notFound("chat")
        if (body.long("from_profile_id") == null) body.addProperty("from_profile_id", req.profileId)
        body.remove("id")
        // Chats and messages are stamped "yyyy-MM-dd HH:mm:ss", as the app parses them; a new
        // message has no updated_at (the app shows a message with one as edited).
        body.addProperty("created_at", chatNow())
        body.add("read_by", JsonArray())
        body.addProperty("is_system", false)
        if (!body.has("is_reported")) body.addProperty("is_reported", false)
        val m = data.chatMessages.insert(body)
        data.chats.update(chat.long("id")!!, obj("updated_at" to chatNow()))
        return json(m, 201)
    }

    private fun readMessage(req: Req, id: String): MockResponse {
        val m = data.chatMessages.get(id.toLongOrNull() ?: return notFound()) ?: return notFound("message $id")
        val readBy = m.getAsJsonArray("read_by") ?: JsonArray()
        val me = req.profileId
        if (me != null && readBy.none { it.asLong == me }) readBy.add(me)
        val updated = data.chatMessages.update(m.long("id")!!, obj("read_by" to readBy, "is_read" to true))!!
        updated.addProperty("is_read_by_me", true)
        return json(updated)
    }

    // ------------------------------------------------------------ lesson comments, homework

    /** Group comments: POST stores one per pupil of the lesson's group, PUT updates them, DELETE removes them. */
    private fun groupComment(req: Req): MockResponse {
        val table = data.table(if (req.path.contains("ae_")) "core/ae_schedule_item_comments" else "core/lesson_comments")
        // The delete names the lesson in the query and sends no body.
        val body = req.jsonObject ?: obj(*req.query.map { (k, v) -> k to v.firstOrNull() }.toTypedArray())
        val lessonKey = if (body.has("ae_schedule_item_id")) "ae_schedule_item_id" else "schedule_lesson_id"
        val lesson = body.str(lessonKey)
        val same = table.where { it.str(lessonKey) == lesson && it.bool("group_comment") }
        return when (req.method) {
            "POST" -> {
                val groupId = body.str("group_id") ?: body.str("ae_group_id")
                    ?: data.scheduleItems.get(lesson?.toLongOrNull() ?: -1)?.str("group_id")
                val pupils = groupId?.let { g -> data.studentProfiles.all().filter { g in data.groupIdsOfStudent(it.str("id")!!) } } ?: emptyList()
                val out = JsonArray()
                val targets = if (pupils.isEmpty()) listOf(body.get("student_id")) else pupils.map { it.get("id") }
                for (sid in targets) {
                    val c = body.deepCopy()
                    c.remove("id")
                    c.add("student_id", sid)
                    c.addProperty("group_comment", true)
                    c.addProperty("created_at", now())
                    out.add(table.insert(c))
                }
                json(out, 201)
            }
            "PUT", "PATCH" -> {
                val out = JsonArray()
                same.forEach { out.add(table.update(it.long("id")!!, obj("comment" to body.str("comment"), "updated_at" to now()))) }
                json(out)
            }
            "DELETE" -> {
                same.forEach { table.delete(it.long("id")!!) }
                empty(200)
            }
            else -> error(405, req.method)
        }
    }

    /** The diary's deletes of one record: removed as the REST tables do, answered 200 (its callers count only 200 as done). */
    private fun delete(req: Req): MockResponse {
        val t = rest.target(req.segments)!!
        data.table(t.key).delete(t.id!!.toLong()) ?: return notFound("${t.key}/${t.id}")
        // A removed homework takes its tasks and the pupils' copies of them along.
        if (t.key == prefixOf(req.path) + "homeworks") removeTasks(prefixOf(req.path), t.id.toLong())
        return empty(200)
    }

    /** The homework tables' prefix of a homework path: ec, ae or the general ones. */
    private fun prefixOf(path: String) = if (path.startsWith("/ec/")) "ec/ec_" else if (path.contains("/ae_")) "core/ae_" else "core/"

    /** The key that a task record names its homework by: an ae task's ae_homework_id (AeHomeworkEntry), else homework_id. */
    private fun homeworkKey(prefix: String) = if (prefix == "core/ae_") "ae_homework_id" else "homework_id"

    /** The key that a pupil's copy names its task by: an ae copy's ae_homework_entry (AeStudentHomework), else homework_entry. */
    private fun entryKey(prefix: String) = if (prefix == "core/ae_") "ae_homework_entry" else "homework_entry"

    /** Removes the stored tasks of homework [id] (but those [keep] names) and the pupils' copies of them. */
    private fun removeTasks(prefix: String, id: Long?, keep: List<Long?> = emptyList()) {
        val copies = data.table("${prefix}student_homeworks")
        for (e in data.table("${prefix}homework_entries").where { it.long(homeworkKey(prefix)) == id && it.long("id") !in keep }) {
            data.table("${prefix}homework_entries").delete(e.long("id")!!)
            copies.where { it.long("${entryKey(prefix)}_id") == e.long("id") }.forEach { copies.delete(it.long("id")!!) }
        }
    }

    /** New homework: stored, and a student homework record is made for each pupil each of its tasks is for. */
    private fun createHomework(req: Req): MockResponse {
        val resp = rest.handle(req, RestHandler.Target(rest.target(req.segments)!!.key, null, emptyList()))
        val hw = parseJson(resp.getBody()?.clone()?.readUtf8())?.takeIf { it.isJsonObject }?.asJsonObject ?: return resp
        val prefix = prefixOf(req.path)
        // The tasks are under the key of the path (the app's body carries both keys).
        val key = if (prefix == "core/ae_") "ae_homework_entries" else "homework_entries"
        val entries = hw.getAsJsonArray(key)
        val entryList = if (entries == null || entries.size() == 0) listOf(obj("description" to hw.str("description"))) else entries.map { it.asJsonObject }
        val stored = storeTasks(prefix, hw, entryList)
        // The homework is kept and answered with its tasks as stored (their ids and homework_id), as the server gives them.
        if (entries == null) return resp
        return json(data.homeworkAsRead(data.table(rest.target(req.segments)!!.key).update(hw.long("id")!!, obj(key to stored))!!), 201)
    }

    /** Stores [entryList] as the tasks of [hw], with a copy for each pupil each task is for; the tasks as stored. */
    private fun storeTasks(prefix: String, hw: JsonObject, entryList: List<JsonObject>): JsonArray {
        val stored = JsonArray()
        for (e in entryList) {
            val entry = data.table("${prefix}homework_entries").insert(e.deepCopy().apply {
                remove("id"); addProperty(homeworkKey(prefix), hw.long("id")); add("homework", hw)
            })
            stored.add(entry.deepCopy().apply { remove("homework") })
            for (p in pupilsOf(hw, entry)) data.table("${prefix}student_homeworks").insert(copyOf(prefix, hw, entry, p))
        }
        return stored
    }

    /** The pupils a task is for: those its own student_ids name, or with none named, every pupil of the homework's group. */
    private fun pupilsOf(hw: JsonObject, entry: JsonObject): List<JsonObject> {
        val groupKey = listOf("group_id", "ec_group_id", "ae_group_id").firstOrNull { hw.str(it) != null }
        val chosen = (entry.get("student_ids") as? JsonArray)?.map { it.asString }
        // An ae or ec group lists its own pupils (AeGroup's student_profile_ids, EcGroup's student_ids); its id is no general group's.
        val own = mapOf("ae_group_id" to ("core/ae_groups" to "student_profile_ids"), "ec_group_id" to ("ec/ec_groups" to "student_ids"))[groupKey]
            ?.let { (table, field) -> data.table(table).get(hw.long(groupKey!!)!!)?.getAsJsonArray(field)?.map { it.asString }.orEmpty() }
        return data.studentProfiles.all().filter { p ->
            if (chosen != null && chosen.isNotEmpty()) p.str("id") in chosen
            else if (own != null) p.str("id") in own
            else groupKey != null && hw.str(groupKey)!! in data.groupIdsOfStudent(p.str("id")!!)
        }
    }

    /** A pupil's copy (student homework record) of a stored task. */
    private fun copyOf(prefix: String, hw: JsonObject, entry: JsonObject, p: JsonObject): JsonObject {
        val groupKey = listOf("group_id", "ec_group_id", "ae_group_id").firstOrNull { hw.str(it) != null } ?: "group_id"
        return obj(
            "${entryKey(prefix)}_id" to entry.long("id"), entryKey(prefix) to entry.deepCopy().apply { add(homeworkKey(prefix).removeSuffix("_id"), data.homeworkAsRead(hw)) }, "student_id" to p.long("id"),
            "student_profile_id" to p.long("id"), "student_name" to p.str("user_name"),
            groupKey to hw.get(groupKey), "subject_id" to hw.get("subject_id"),
            "date_prepared_for" to hw.str("date_prepared_for"), "is_ready" to false,
            "attachment_ids" to JsonArray(), "attachments" to JsonArray(), "remote_attachments" to JsonArray()
        )
    }

    /** An edited homework: stored, and its tasks' records and the pupils' copies of them take the edited tasks; each task's copies follow its pupils. */
    private fun editHomework(req: Req): MockResponse {
        val resp = rest.handle(req)!!
        val hw = parseJson(resp.getBody()?.clone()?.readUtf8())?.takeIf { it.isJsonObject }?.asJsonObject ?: return resp
        val prefix = prefixOf(req.path)
        val key = if (prefix == "core/ae_") "ae_homework_entries" else "homework_entries"
        // The tasks are in whichever list the body fills: the removal of one task sends the others under homework_entries on every path (DeleteHomeworkJob.kt:127).
        val sent = listOf("homework_entries", "ae_homework_entries").mapNotNull { hw.getAsJsonArray(it) }.firstOrNull { it.size() > 0 } ?: return resp
        // An ae edit sends all the homework's tasks without ids (CreateHomeworkContinuation.kt:102): they take the place of the stored ones.
        if (prefix == "core/ae_") {
            removeTasks(prefix, hw.long("id"))
            val stored = storeTasks(prefix, hw, sent.map { it.asJsonObject })
            return json(data.homeworkAsRead(data.table(rest.target(req.segments)!!.key).update(hw.long("id")!!, obj(key to stored))!!))
        }
        // A stored task the edit leaves out goes, with its pupils' copies.
        removeTasks(prefix, hw.long("id"), sent.map { it.asJsonObject.long("id") })
        val copies = data.table("${prefix}student_homeworks")
        for (e in sent.map { it.asJsonObject }) {
            val entry = data.table("${prefix}homework_entries").update(e.long("id") ?: continue, e.deepCopy().apply { add("homework", hw) }) ?: continue
            val copy = entry.deepCopy().apply { add("homework", data.homeworkAsRead(hw)) }
            val pupils = pupilsOf(hw, entry)
            val (kept, gone) = copies.where { it.long("homework_entry_id") == entry.long("id") }.partition { c -> pupils.any { it.long("id") == c.long("student_id") } }
            gone.forEach { copies.delete(it.long("id")!!) }
            kept.forEach { copies.update(it.long("id")!!, obj("homework_entry" to copy)) }
            for (p in pupils) if (kept.none { it.long("student_id") == p.long("id") }) copies.insert(copyOf(prefix, hw, entry, p))
        }
        return json(data.homeworkAsRead(hw))
    }

    /** A pupil's answer: the stored record takes the posted fields, and its attachment ids are resolved. */
    private fun submitHomework(req: Req): MockResponse {
        val t = rest.target(req.segments)!!
        val body = req.jsonObject ?: return error(400, "no body")
        // The form's homework_entry (an ae copy's ae_homework_entry) only names the task; the stored entry (its text) stays.
        listOf("homework_entry", "ae_homework_entry").forEach { body.remove(it) }
        val ids = body.getAsJsonArray("attachment_ids")
        if (ids != null) body.add("attachments", JsonArray().apply { ids.forEach { id -> data.attachments.get(id.asLong)?.let { add(it) } } })
        body.addProperty("updated_at", now())
        return json(data.table(t.key).update(t.id!!.toLong(), body) ?: return notFound("${t.key}/${t.id}"))
    }

    /** A pupil marked absent: stored like any record, but the attendance service answers 200, not 201. */
    private fun attendance(req: Req): MockResponse = rest.handle(req)!!.setResponseCode(200)

    private fun sportUpdate(req: Req): MockResponse {
        val id = req.q("id")?.toLongOrNull() ?: req.q("lesson_id")?.toLongOrNull() ?: return error(400, "no id")
        val patch = JsonObject()
        req.query.forEach { (k, v) -> if (k != "id" && k != "lesson_id") patch.addProperty(k, v.joinToString(",")) }
        return json(data.table("sport/lessons").update(id, patch) ?: return notFound("lesson $id"))
    }

    // ------------------------------------------------------------ reports

    private fun five(mark: JsonObject): Double? {
        val v = mark.getAsJsonArray("values")?.firstOrNull()?.asJsonObject
        return v?.getAsJsonObject("grade")?.str("five")?.toDoubleOrNull() ?: v?.str("five")?.toDoubleOrNull() ?: mark.str("name")?.toDoubleOrNull()
    }

    private fun weightedAvg(marks: List<JsonObject>): Double? {
        val pairs = marks.mapNotNull { m -> five(m)?.let { it to (m.long("weight") ?: 1L).toDouble() } }
        val w = pairs.sumOf { it.second }
        return if (w == 0.0) null else pairs.sumOf { it.first * it.second } / w
    }

    private fun fmt(d: Double?) = d?.let { String.format(java.util.Locale.US, "%.2f", it) }

    private fun studentOf(req: Req) = req.q("student_profile_id") ?: req.query["student_profile_ids"]?.firstOrNull() ?: req.profileId?.toString()

    private fun marksOf(req: Req): List<JsonObject> = data.marks.where { it.str("student_profile_id") == studentOf(req) }

    /** A stored final mark's value: the year's (p null), or a period's, by its period_id or an attestation period of its dates. */
    private fun finalOf(finals: List<JsonObject>, p: JsonObject?) = finals.firstOrNull { f ->
        val year = f.bool("is_year_mark") || f.bool("year_mark")
        if (p == null) year else !year && (f.long("period_id") == p.long("id") || f.long("attestation_period_id")?.let { data.table("core/attestation_periods").get(it) }
            ?.let { a -> iso(a.str("begin_date")) == p.str("begin_date") && iso(a.str("end_date")) == p.str("end_date") } == true)
    }?.str("value")

    /** A mark's date ("dd.MM.yyyy") as the periods' ISO bounds compare it. */
    private fun iso(date: String?) = date?.split('.')?.reversed()?.joinToString("-") ?: ""

    /** GET /reports/api/progress/json: per subject, the pupil's marks and averages per period. */
    private fun progress(req: Req): MockResponse {
        val marks = marksOf(req)
        val periods = data.periods.all()
        val out = marks.groupBy { it.str("subject_id") }.map { (subjectId, list) ->
            val subject = subjectId?.toLongOrNull()?.let { data.subjects.get(it) }
            val finals = data.finalMarks.where { it.str("student_profile_id") == studentOf(req) && it.str("subject_id") == subjectId }
            obj(
                "subject_id" to subjectId?.toLongOrNull(), "subject_name" to (subject?.str("name") ?: list.first().str("subject_name")),
                "avg_five" to fmt(weightedAvg(list)), "year_mark" to finalOf(finals, null),
                "periods" to periods.map { p ->
                    val inPeriod = list.filter { iso(it.str("date")) in (p.str("begin_date") ?: "")..(p.str("end_date") ?: "") }
                    obj("name" to p.str("name"), "start" to p.str("begin_date"), "end" to p.str("end_date"),
                        "start_iso" to p.str("begin_date"), "end_iso" to p.str("end_date"),
                        "avg_five" to fmt(weightedAvg(inPeriod)), "avg_hundred" to fmt(weightedAvg(inPeriod)?.times(20)),
                        "avg_original" to fmt(weightedAvg(inPeriod)), "is_year_mark" to false, "final_mark" to finalOf(finals, p),
                        "marks" to inPeriod.map { m ->
                            val v = five(m)
                            obj("values" to listOf(obj("five" to v, "hundred" to v?.times(20), "original" to m.str("name"), "nmax" to 5)),
                                "weight" to m.long("weight"), "is_exam" to m.bool("is_exam"), "date" to m.str("date"),
                                "control_form_id" to m.long("control_form_id"), "grade_system_type" to "five",
                                "topic_name" to m.str("topic_name"),
                                "control_form_name" to m.long("control_form_id")?.let { data.controlForms.get(it)?.str("name") })
                        })
                }
            )
        }
        return json(out)
    }

    /** GET /reports/api/avg_marks_by_periods/json: per subject, the pupil's weighted average per period and for the year. */
    private fun averages(req: Req): MockResponse {
        val student = req.q("student_profile_id") ?: req.query["student_profile_ids"]?.firstOrNull()
        val marks = marksOf(req).let { l -> req.q("subject_id")?.let { s -> l.filter { it.str("subject_id") == s } } ?: l }
        val out = marks.groupBy { it.str("subject_id") }.map { (subjectId, list) ->
            fun avg(l: List<JsonObject>) = weightedAvg(l).let { a ->
                obj("student_profile_id" to student?.toLongOrNull(), "avg_five" to fmt(a), "avg_hundred" to fmt(a?.times(20)), "avg_original" to fmt(a))
            }
            obj("subject_id" to subjectId?.toLongOrNull(), "subject_name" to subjectId?.toLongOrNull()?.let { data.subjects.get(it)?.str("name") },
                "periods" to data.periods.all().map { p ->
                    val inPeriod = list.filter { iso(it.str("date")) in (p.str("begin_date") ?: "")..(p.str("end_date") ?: "") }
                    obj("period_id" to p.long("id"), "period_name" to p.str("name"), "marks" to listOf(avg(inPeriod)))
                },
                "year_avg" to listOf(avg(list)))
        }
        return json(out)
    }
}
