/*
 * Stand-in for the school's servers (test and local-run only, not part of the app): the library's
 * calls that need more than storing and filtering records (api/client/SchoolApi.kt, LessonApi.kt,
 * ScheduleApi.kt, ReportApi.kt, /msg/api/v1/messages and the raw calls under
 * ru/talrilix/school/library/api2): sessions, the diary-to-library hand-off, the textbook portal's
 * code exchange, platform messages, ratings, the testing system's variants and answers, support
 * tickets with captcha.
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class LibraryHandler(private val data: StubData, private val rest: RestHandler, private val diary: DiaryHandler, private val socket: RealtimeSocket? = null) {

    /** Codes issued by the textbook portal's sign-in stand-in, traded at /api/sudir/oauth/te. */
    private val codes = ConcurrentHashMap<String, Long>()

    fun handle(req: Req): MockResponse? {
        val p = req.path
        val s = req.segments
        return when {
            p == "/api/sessions" && req.method == "POST" -> createSession(req)
            p.endsWith("/eauthenticate") || p == "/eauthenticate" -> eposSession(req)
            p == "/sps/oauth/ae" -> portalSignIn(req)
            p == "/api/sudir/oauth/te" -> sessionByCode(req)
            s.size == 3 && p.startsWith("/api/users/") && req.method == "GET" -> user(s[2])
            s.size == 6 && p.startsWith("/jersey/api/schedules/") && s[4] == "items" -> scheduleItem(req, s[3], s[5])
            // The library's ScheduleApi (its "User-auth" header) reads the lessons' dates in the jersey form; the diary reads text.
            p == "/jersey/api/schedule_items" && req.method == "GET" && req.header("User-auth") != null -> json(libraryList(req, data.scheduleItems).map { jerseyItem(it) })
            // GET jersey/api/groups?group_ids=a,b: the groups of those ids (a group row holds no group_id to filter on); an empty group_ids filters nothing.
            p == "/jersey/api/groups" && req.method == "GET" && !req.query["group_ids"].isNullOrEmpty() ->
                json(libraryList(req, data.groups).filter { it.str("id") in req.query["group_ids"]!! })
            // The library's client (Auth-Token header) reads a homework's dates as dd.MM.yyyy (the diary's, cookie, in DiaryHandler),
            // and asks for its tasks (with_entries): the stored tasks of each homework, as its HomeworkDTO reads them (no nested homework).
            p == "/core/api/homeworks" && req.method == "GET" && req.header("Auth-Token") != null -> json(libraryList(req, data.homeworks).map { hw ->
                data.homeworkAsRead(hw).apply { add("homework_entries", toJson(data.table("core/homework_entries").where { it.str("homework_id") == hw.str("id") }.onEach { it.remove("homework") })) } })
            p == "/msg/api/v1/messages" && req.method == "GET" -> platformMessages(req)
            s.size == 5 && p.startsWith("/msg/api/v1/messages/") -> updatePlatformMessage(req, s[4])
            s.size == 5 && p.startsWith("/cms/api/folders/shared_from_id/") -> sharedFolder(s[4])
            // with_materials_count: each folder says how many materials it holds; parent_folder_id: only that folder's subfolders.
            p == "/cms/api/folders" && req.method == "GET" && req.q("with_materials_count") == "true" -> json(libraryList(req, data.table("cms/folders"))
                .filter { req.q("parent_folder_id") == null || it.str("parent_folder_id") == req.q("parent_folder_id") }.onEach { f ->
                f.addProperty("materials_count", data.table("cms/folders_materials").where { it.str("folder_id") == f.str("id") }.size) })
            p == "/cms/api/materials" && req.method == "GET" -> materials(req)
            p == "/cms/api/book_versions" && req.q("ebook_ids") != null -> bookVersionsOfBases(req)
            p == "/cms/api/compilations/available" -> json(data.table("cms/compilations").where { it.bool("available") })
            p == "/cms/api/lesson_templates/names" -> templateNames(req)
            // with_rating: one material of a kind answers its stored votes' average as its rating and their count per star as user_votes.
            s.size == 4 && s[2] in materialKinds && req.method == "GET" && req.q("with_rating") == "true" -> json(withVotes(data.view("cms/${s[2]}",
                data.table("cms/${s[2]}").get(s[3].toLongOrNull() ?: -1) ?: return notFound("cms/${s[2]}/${s[3]}")), s[3], materialKinds[s[2]], "rating"))
            p == "/cms/api/ratings/materials" && req.method == "POST" -> materialRatings(req)
            p == "/cms/api/folders_info" && req.method == "POST" -> foldersInfo(req)
            s.size == 3 && s[2] in materialKinds && req.method == "POST" && req.jsonObject?.has("copy_from_id") == true -> copyMaterial(req, s[2])
            // GET /cms/api/ratings?resource_ids&resource_type: the signed-in user's own votes, with_votes: each with its resource's average and votes per star.
            p == "/cms/api/ratings" && req.method == "GET" -> json(libraryList(req, data.table("cms/ratings")).filter { it.long("user_id") == req.librarySession?.userId }
                .map { if (req.q("with_votes") == "true") withVotes(it) else it })
            p == "/cms/api/ratings" && req.method == "POST" -> rate(req)
            s.size == 4 && p.startsWith("/cms/api/ratings/") && req.method == "PATCH" -> rate(req, s[3])
            s.size == 6 && p.startsWith("/css2/api/v1/books/") && s[5] == "toc" -> toc(s[4])
            p.startsWith("/exam/player/api/variants/generate/") -> generated(s.last().toLongOrNull())
            p == "/exam/rest/secure/testplayer/group" -> generate(req, req.jsonObject?.long("spec") ?: req.jsonObject?.long("generation_by_id"), req.jsonObject)
            p.startsWith("/exam/rest/secure/") && req.method == "DELETE" && s.size == 5 ->
                rest.handle(req, RestHandler.Target("exam/player/${s[3]}", s[4], emptyList()))
            s.size == 3 && p.startsWith("/api/variants/") && req.method == "POST" -> allocate(req, s[2])
            s.size == 5 && p.startsWith("/exam/player/api/variants/") && req.method == "POST" -> allocate(req, s[4])
            s.size == 3 && p.startsWith("/api/variants/") && req.method == "PUT" -> stopVariant(req, s[2])
            s.size == 4 && p.startsWith("/api/variants/") && s[3] == "answers" -> variantAnswers(s[2])
            s.size == 4 && p.startsWith("/api/answer/") && req.method == "POST" -> answer(req, s[2], s[3])
            s.size == 7 && p.startsWith("/api/variant/") && s[3] == "answer" && s[5] == "user" -> pupilAnswer(s[2], s[4], s[6])
            p == "/css2/api/v1/mobile/api" -> component(req)
            s.size == 3 && p.startsWith("/api/calendar_lessons/") && req.method == "PUT" -> calendarLessonStatus(req, s[2])
            p == "/api/reports/lessons_activity/add_report" -> {
                val body = req.jsonObject ?: obj()
                val reports = data.table("reports/lessons_activity")
                // A close report names the start report's request_id and adds its end_time.
                body.long("request_id")?.let { id -> return reports.update(id, body)?.let { json(it) } ?: empty(404) }
                body.addProperty("created_at", now())
                body.addProperty("user_id", req.librarySession?.userId)
                val row = reports.insert(body)
                json(reports.update(row.long("id")!!, obj("request_id" to row.long("id")))!!, 201)
            }
            s.firstOrNull() == "ping_stub" -> empty(200)
            p == "/argus/api/school_dictionaries/schools" -> json(QueryFilter.apply(data.table("argus/schools").all(), req.query, data))
            p == "/argus/api/tickets/categories" -> json(data.table("argus/categories").all())
            p == "/argus/api/tickets" && req.method == "POST" -> ticket(req)
            else -> null
        }
    }

    // ------------------------------------------------------------ sessions

    private fun sessionJson(user: JsonObject, token: String): JsonObject = obj(
        "id" to user.long("id"), "email" to user.str("email"), "profiles" to (user.getAsJsonArray("profiles") ?: JsonArray()),
        "first_name" to user.str("first_name"), "last_name" to user.str("last_name"), "middle_name" to user.str("middle_name"),
        "phone_number" to user.str("phone_number"), "authentication_token" to token,
        "password_change_required" to user.bool("password_change_required"), "email_ezd" to user.str("email_ezd"),
        "date_of_birth" to user.str("date_of_birth")
    )

    private fun firstProfileId(user: JsonObject): Long =
        user.getAsJsonArray("profiles")?.firstOrNull()?.asJsonObject?.long("id") ?: 0L

    /** POST /api/sessions {login, password_hash, password_hash2}: a session for a known login with a matching hash. */
    private fun createSession(req: Req): MockResponse {
        val body = req.jsonObject ?: return error(400, "no body")
        val login = body.str("login") ?: return error(400, "no login")
        val user = data.libraryUsers.first { it.str("login").equals(login, ignoreCase = true) }
            ?: return error(401, "Неверный логин или пароль")
        val hash = user.str("password_hash")
        if (hash != null && hash != body.str("password_hash") && hash != body.str("password_hash2"))
            return error(401, "Неверный логин или пароль")
        val session = data.newLibrarySession(user.long("id")!!, firstProfileId(user))
        return json(sessionJson(user, session.token))
    }

    /** GET eauthenticate?userId&profileId&authToken: the diary's signed-in user gets a library session. */
    private fun eposSession(req: Req): MockResponse {
        val token = req.q("authToken") ?: return error(400, "no authToken")
        val known = data.diarySessions[token] != null || data.librarySessions[token] != null
        if (!known) return error(401, "unknown token")
        val userId = req.q("userId")?.toLongOrNull() ?: data.diarySessions[token]?.userId ?: 0L
        val profileId = req.q("profileId")?.toLongOrNull() ?: data.diarySessions[token]?.profileId ?: 0L
        val session = data.newLibrarySession(userId, profileId)
        val cookies = obj("user_id" to userId, "profile_id" to profileId, "auth_token" to session.token)
        return json(obj("cookies" to cookies, "user_id" to userId, "profile_id" to profileId, "auth_token" to session.token))
    }

    /** The textbook portal's sign-in page stand-in: login=... issues a code and redirects to redirect_uri?code=... */
    private fun portalSignIn(req: Req): MockResponse {
        val redirect = req.q("redirect_uri") ?: return error(400, "no redirect_uri")
        val login = req.q("login")
        if (login == null) {
            val items = data.libraryUsers.all().joinToString("") { u ->
                "<li><a href=\"/sps/oauth/ae?login=${u.str("login")}&redirect_uri=${java.net.URLEncoder.encode(redirect, "UTF-8")}\">${u.str("last_name")} ${u.str("first_name")}</a></li>"
            }
            return MockResponse().setResponseCode(200).setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><ul>$items</ul></body></html>")
        }
        val user = data.libraryUsers.first { it.str("login").equals(login, ignoreCase = true) } ?: return error(401, "unknown login")
        val code = UUID.randomUUID().toString()
        codes[code] = user.long("id")!!
        val sep = if (redirect.contains('?')) '&' else '?'
        return MockResponse().setResponseCode(302).setHeader("Location", "$redirect${sep}code=$code")
    }

    private fun sessionByCode(req: Req): MockResponse {
        val userId = codes.remove(req.q("code") ?: "") ?: return error(401, "unknown code")
        val user = data.libraryUsers.get(userId) ?: return error(404, "no user")
        val session = data.newLibrarySession(userId, firstProfileId(user))
        return json(sessionJson(user, session.token))
    }

    private fun user(id: String): MockResponse {
        val u = data.libraryUsers.get(id.toLongOrNull() ?: return notFound()) ?: return notFound("user $id")
        u.remove("password_hash")
        u.remove("login")
        return json(u)
    }

    /** GET/PUT jersey/api/schedules/{schedule_id}/items/{item_id}: one lesson of a schedule (topic, comment). */
    private fun scheduleItem(req: Req, scheduleId: String, itemId: String): MockResponse {
        val id = itemId.toLongOrNull() ?: return notFound()
        val item = data.scheduleItems.get(id)?.takeIf { it.str("schedule_id") == scheduleId } ?: return notFound("schedule $scheduleId item $itemId")
        return when (req.method) {
            "GET" -> json(jerseyItem(data.view("jersey/schedule_items", item)))
            "PUT", "PATCH" -> {
                val body = req.jsonObject ?: return error(400, "no body")
                body.remove("id")
                body.remove("schedule_id")
                jerseyDate(body)
                json(jerseyItem(data.scheduleItems.update(id, body)!!))
            }
            else -> error(405, req.method)
        }
    }

    /** The rows a library list call asks for: its dd.MM.yyyy date bounds are compared as the stored yyyy-MM-dd. */
    private fun libraryList(req: Req, table: Table): List<JsonObject> =
        QueryFilter.apply(table.all(), req.query.mapValues { (_, v) -> v.map { d ->
            Regex("(\\d{2})\\.(\\d{2})\\.(\\d{4})").matchEntire(d)?.destructured?.let { (dd, mm, yy) -> "$yy-$mm-$dd" } ?: d } }, data)
            .map { data.view(table.name, it) }

    /** A lesson as the jersey service writes it: the date as [year, month, day], the time as [hour, minute]. */
    private fun jerseyItem(row: JsonObject): JsonObject {
        row.str("date")?.let { d -> row.add("date", toJson(d.split("-").map { it.toInt() })) }
        row.str("iso_date_time")?.let { t -> row.add("time", toJson(t.substring(11, 16).split(":").map { it.toInt() })) }
        return row
    }

    /** A lesson sent back in the jersey form: its date is stored as text again; its time stays the stored iso_date_time's. */
    private fun jerseyDate(body: JsonObject) {
        (body.get("date") as? JsonArray)?.let { d -> body.addProperty("date", "%04d-%02d-%02d".format(d[0].asInt, d[1].asInt, d[2].asInt)) }
        body.remove("time")
    }

    // ------------------------------------------------------------ platform messages

    private fun messageJson(m: JsonObject): JsonObject {
        m.addProperty("message_id", m.long("id"))
        // A message nobody has read yet is "0" (not viewed) to the app.
        if (!m.has("read_status")) m.addProperty("read_status", 0)
        return m
    }

    /** When a read status changed, as the app parses it (yyyy-MM-dd'T'HH:mm:ss.SSS with the zone offset). */
    private fun readStatusTime(): String =
        java.time.OffsetDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"))

    private fun platformMessages(req: Req): MockResponse =
        json(QueryFilter.apply(data.platformMessages.all(), req.query, data).map { messageJson(it) })

    /** PUT/POST /msg/api/v1/messages/{id}: the posted fields (read status) are stored; the answer is the message's status. */
    private fun updatePlatformMessage(req: Req, id: String): MockResponse {
        val body = req.jsonObject ?: obj()
        body.addProperty("read_status_changed_at", readStatusTime())
        val m = data.platformMessages.update(id.toLongOrNull() ?: return notFound(), body) ?: return notFound("message $id")
        return json(obj("read_status" to (m.str("read_status") ?: m.str("status")), "platform" to m.get("platform_id"),
            "response" to m.get("response"), "read_status_changed_at" to m.str("read_status_changed_at")))
    }

    // ------------------------------------------------------------ catalogue

    private fun sharedFolder(id: String): MockResponse {
        val folders = data.table("cms/folders")
        val f = folders.first { it.str("shared_from_id") == id } ?: folders.get(id.toLongOrNull() ?: -1) ?: return notFound("folder $id")
        return json(f)
    }

    /** The catalogue's "types" names and the type each kind of material carries; each kind has its own table. */
    companion object {
        val materialKinds = mapOf("books" to "Book", "lesson_templates" to "LessonTemplate", "atomic_objects" to "AtomicObject",
            "composed_documents" to "ComposedDocument", "game_apps" to "GameApp", "test_specifications" to "TestSpecification")
    }

    /**
     * GET /cms/api/materials: every kind of material as one list, narrowed the catalogue's way: types,
     * search (in the name), user_id (own materials), in_folder_types / folder_id (what the user's
     * folders hold), sort_by_view (what the user opened, latest first); the rest by the common filter.
     */
    private fun materials(req: Req): MockResponse {
        val userId = req.librarySession?.userId
        val kinds = req.query["types"]?.toSet() ?: materialKinds.keys
        var rows = materialKinds.filterKeys { it in kinds }.flatMap { (kind, type) ->
            data.table("cms/$kind").all().onEach { it.addProperty("type", type) } +
                data.materials.where { it.str("type") == type }
        }
        req.q("search")?.let { text -> rows = rows.filter { it.str("name")?.contains(text, ignoreCase = true) == true } }
        req.q("user_id")?.let { owner -> rows = rows.filter { it.str("user_id") == owner } }
        val folderKinds = req.query["in_folder_types"]
        val folderId = req.q("folder_id")
        if (folderKinds != null || folderId != null) {
            val folders = data.table("cms/folders").where { f ->
                if (folderId != null) f.str("id") == folderId else f.str("folder_type") in folderKinds!! && f.long("user_id") == userId
            }.mapNotNull { it.str("id") }.toSet()
            val held = data.table("cms/folders_materials").where { it.str("folder_id") in folders }
            rows = rows.filter { m -> held.any { it.str("material_id") == m.str("id") && it.str("material_type") == m.str("type") } }
        }
        if (req.q("sort_by_view") == "true") {
            val views = data.table("cms/material_downloads").where { it.long("user_id") == userId }.reversed()
            rows = views.mapNotNull { v -> rows.firstOrNull { it.str("id") == v.str("material_id") && it.str("type") == v.str("material_type") } }.distinct()
        }
        if (req.q("with_rating") == "true") rows.forEach { withVotes(it, it.str("id"), it.str("type"), "rating") }
        val rest = req.query - setOf("types", "search", "user_id", "in_folder_types", "folder_id", "sort_by_view")
        return QueryFilter.response(QueryFilter.page(rows, rest, data))
    }

    /** GET /cms/api/book_versions?ebook_ids=a,b: the versions whose book base (ebook_id) is one of these ids, all in hex as the bases are named. */
    private fun bookVersionsOfBases(req: Req): MockResponse {
        val wanted = req.query["ebook_ids"].orEmpty().mapNotNull { it.toLongOrNull(16) }.toSet()
        return json(data.table("cms/book_versions").where { it.str("ebook_id")?.toLongOrNull(16) in wanted })
    }

    private fun templateNames(req: Req): MockResponse =
        json(QueryFilter.apply(data.table("cms/lesson_templates").all(), req.query, data).map { obj("id" to it.long("id"), "name" to it.str("name")) })

    /** POST /cms/api/ratings[/id]: a user's vote for a material, stored once per user and resource (id and kind). */
    private fun rate(req: Req, id: String? = null): MockResponse {
        val body = req.jsonObject ?: return error(400, "no body")
        val table = data.table("cms/ratings")
        val userId = req.librarySession?.userId
        body.addProperty("user_id", userId)
        body.addProperty("updated_at", now())
        // A PATCH changes only the user's own record; another user's record names just the resource of the user's own vote (or a new one).
        val patched = id?.toLongOrNull()?.let { table.get(it) }
        if (patched != null && !body.has("resource_id")) listOf("resource_id", "resource_type").forEach { body.add(it, patched.get(it)) }
        val existing = patched?.takeIf { it.long("user_id") == userId }
            ?: table.first { it.str("resource_id") == body.str("resource_id") && it.str("resource_type") == body.str("resource_type") && it.long("user_id") == userId && body.has("resource_id") }
        val saved = if (existing != null) table.update(existing.long("id")!!, body)!! else table.insert(body.apply { remove("id") })
        return json(if (req.q("with_votes") == "true") withVotes(saved) else saved, if (existing == null) 201 else 200)
    }

    /** A rating as ?with_votes=true answers it: with its resource's average and the votes per star; a material (id, type) takes the average as its [average] field. */
    private fun withVotes(rating: JsonObject, id: String? = rating.str("resource_id"), type: String? = rating.str("resource_type"), average: String = "average_rating"): JsonObject {
        val values = data.table("cms/ratings").where { it.str("resource_id") == id && it.str("resource_type") == type }
            .mapNotNull { it.str("rating")?.toIntOrNull() ?: it.str("value")?.toIntOrNull() }
        rating.addProperty(average, if (values.isEmpty()) 0.0 else values.average())
        rating.add("user_votes", obj(*values.groupingBy { it }.eachCount().map { (star, n) -> star.toString() to n }.toTypedArray()))
        rating.addProperty("user_votes_count", values.size)
        return rating
    }

    /** POST /cms/api/ratings/materials {materials:[{id,type}]}: the average of the stored votes per material. */
    private fun materialRatings(req: Req): MockResponse {
        val wanted = req.jsonObject?.getAsJsonArray("materials") ?: JsonArray()
        val userId = req.librarySession?.userId
        val out = wanted.map { w ->
            val m = w.asJsonObject
            val votes = data.table("cms/ratings").where { it.str("resource_id") == m.str("id") && it.str("resource_type") == m.str("type") }
            val values = votes.mapNotNull { it.str("value")?.toDoubleOrNull() ?: it.str("rating")?.toDoubleOrNull() }
            obj("material_id" to m.long("id"), "material_type" to m.str("type"),
                "average_rating" to (if (values.isEmpty()) 0.0 else values.average()), "user_votes_count" to values.size,
                "user_votes" to votes.filter { it.long("user_id") == userId }.mapNotNull { it.str("value")?.toDoubleOrNull() })
        }
        return json(out)
    }

    /** POST /cms/api/folders_info {materials:[{id,type}]}: which folders hold each material. */
    private fun foldersInfo(req: Req): MockResponse {
        val wanted = req.jsonObject?.getAsJsonArray("materials") ?: JsonArray()
        val binds = data.table("cms/folders_materials").all()
        return json(wanted.map { w ->
            val m = w.asJsonObject
            obj("id" to m.long("id"), "type" to m.str("type"),
                "folders" to binds.filter { it.str("material_id") == m.str("id") && it.str("material_type") == m.str("type") }.map {
                    obj("id" to it.long("folder_id"), "folders_material_id" to it.long("id"),
                        "folder_type" to data.table("cms/folders").get(it.long("folder_id") ?: -1)?.str("folder_type"))
                })
        })
    }

    /** POST /cms/api/{atomic_objects|composed_documents|lesson_templates} {copy_from_id, folder_ids}: the caller's own copy, put in those folders. */
    private fun copyMaterial(req: Req, resource: String): MockResponse {
        val body = req.jsonObject!!
        val table = data.table("cms/$resource")
        val source = table.get(body.long("copy_from_id") ?: -1) ?: return notFound("$resource ${body.str("copy_from_id")}")
        source.remove("id")
        source.addProperty("user_id", req.librarySession?.userId)
        source.addProperty("own_material", true)
        source.addProperty("copy_from_id", body.long("copy_from_id"))
        val copy = table.insert(source)
        body.getAsJsonArray("folder_ids")?.forEach { folder ->
            data.table("cms/folders_materials").insert(obj("folder_id" to folder.asLong, "material_id" to copy.long("id"), "material_type" to materialKinds[resource]))
        }
        return json(copy, 201)
    }

    private fun toc(book: String): MockResponse {
        val books = data.table("css2/books")
        val row = books.first { it.str("book_id") == book || it.str("id") == book } ?: return notFound("book $book")
        return json(row.getAsJsonObject("toc") ?: row)
    }

    // ------------------------------------------------------------ testing system

    /**
     * PUT /api/calendar_lessons/{id} status=<ordinal of NEW, IN_PROGRESS, FINISHED>: the lesson takes the status by
     * name; once in progress, its teacher and the pupils of its group are invited to its room over the socket.
     */
    private fun calendarLessonStatus(req: Req, id: String): MockResponse {
        val status = listOf("NEW", "IN_PROGRESS", "FINISHED").getOrNull(req.jsonObject?.long("status")?.toInt() ?: -1)
            ?: return error(422, "status")
        val lesson = data.table("calendar_lessons").update(id.toLongOrNull() ?: return notFound(), obj("status" to status))
            ?: return notFound("calendar_lessons/$id")
        if (status == "IN_PROGRESS") {
            val group = lesson.str("group_id")
            for (u in data.libraryUsers.all()) {
                val invited = u.getAsJsonArray("profiles")?.map { it.asJsonObject }?.any { p ->
                    p.str("id") == lesson.str("teacher_id") ||
                        (p.str("type") == "student" && p.getAsJsonArray("group_ids")?.any { it.asString == group } == true)
                } == true
                if (invited) socket?.inviteToRoom(u.long("id")!!.toInt(), "$id@conference.localhost")
            }
        }
        return json(lesson)
    }

    /** Makes the asked number of variants of a test specification. */
    private fun generate(req: Req, specId: Long?, body: JsonObject?): MockResponse {
        val count = body?.long("variants_count")?.toInt() ?: 1
        val spec = specId?.let { data.table("exam/player/spec").get(it) }
        val variants = (1..count).map { n ->
            data.variants.insert(obj("spec_id" to specId, "number" to n, "status" to "created", "settings" to body,
                "tasks" to (spec?.getAsJsonArray("tasks") ?: JsonArray()), "users" to JsonArray()))
        }
        val gen = data.table("exam/player/variants_generated").insert(obj("spec_id" to specId, "variant_ids" to variants.map { it.long("id") }))
        return json(obj("id" to gen.long("id"), "variants" to variants))
    }

    /** GET /exam/player/api/variants/generate/{id}: the variants that generation {id} made. */
    private fun generated(id: Long?): MockResponse {
        val gen = id?.let { data.table("exam/player/variants_generated").get(it) } ?: return notFound("variants/generate/$id")
        return json(obj("id" to gen.long("id"), "variants" to gen.getAsJsonArray("variant_ids").mapNotNull { data.variants.get(it.asLong) }))
    }

    /** POST /api/variants/{id} {variants:[{variant_id, users}]}: which pupils take which variant. */
    private fun allocate(req: Req, id: String): MockResponse {
        val body = req.jsonObject ?: return error(400, "no body")
        for (v in body.getAsJsonArray("variants") ?: JsonArray()) {
            val o = v.asJsonObject
            val vid = o.long("variant_id") ?: continue
            val patch = obj("users" to o.get("users"), "status" to "started", "allocation_id" to id)
            data.variants.update(vid, patch) ?: data.variants.insert(patch.apply { addProperty("id", vid) })
        }
        return empty(200)
    }

    private fun stopVariant(req: Req, id: String): MockResponse {
        val patch = req.jsonObject ?: obj("status" to "stop")
        val vid = id.toLongOrNull() ?: return notFound()
        val v = data.variants.update(vid, patch) ?: data.variants.insert(patch.apply { addProperty("id", vid) })
        return json(v)
    }

    /** POST /api/answer/{answersId}/{task} {answer}: a pupil's answer, checked against the task's right answer when it has one. */
    private fun answer(req: Req, answersId: String, task: String): MockResponse {
        val body = req.jsonObject ?: return error(400, "no body")
        val userId = req.librarySession?.userId ?: req.profileId
        val variant = data.variants.get(answersId.toLongOrNull() ?: -1)
        val taskDef = variant?.getAsJsonArray("tasks")?.getOrNull(task.toInt() - 1)?.asJsonObject
        val right = taskDef?.getAsJsonObject("answer")?.get("right_answer")
        val status = when {
            right == null || right.isJsonNull -> "not_checked"
            right.toString() == body.get("answer")?.toString() || right.asJsonObjectOrNull()?.str("number") == body.str("answer") -> "correct"
            else -> "incorrect"
        }
        data.answers.where { it.str("variant_id") == answersId && it.str("task") == task && it.long("user_id") == userId }
            .forEach { data.answers.delete(it.long("id")!!) }
        val saved = data.answers.insert(obj("variant_id" to answersId.toLong(), "task" to task.toInt(), "user_id" to userId,
            "answer" to body.get("answer"), "answer_status" to status, "is_right" to (if (status == "not_checked") null else status == "correct"),
            "created_at" to now()))
        // The testing system answers a stored answer with 200, as the app's HttpRequests2.checkResponse takes it.
        return json(saved)
    }

    /** GET /api/variant/{v}/answer/{task}/user/{pupil}: one pupil's answer status ("missed" when there is none). */
    private fun pupilAnswer(variant: String, task: String, user: String): MockResponse {
        val a = data.answers.where { it.str("variant_id") == variant && it.str("task") == task && it.str("user_id") == user }.lastOrNull()
        return json(a ?: obj("variant_id" to variant.toLongOrNull(), "task" to task.toIntOrNull(), "user_id" to user.toLongOrNull(), "answer_status" to "missed"))
    }

    /** GET /css2/api/v1/mobile/api?ebook_id&book_version: the stored archive of that book component. */
    private fun component(req: Req): MockResponse {
        val row = data.table("css2/components").first {
            it.str("ebook_id").equals(req.q("ebook_id"), ignoreCase = true) && it.str("book_version") == req.q("book_version")
        } ?: return notFound("component ${req.q("ebook_id")} ${req.q("book_version")}")
        val f = data.files[row.str("path")] ?: return notFound("file ${row.str("path")}")
        return MockResponse().setResponseCode(200).setHeader("Content-Type", f.contentType)
            .setHeader("Content-Length", f.bytes.size).setBody(okio.Buffer().write(f.bytes))
    }

    /** GET /api/variants/{id}/answers: every pupil's answer status per task of each variant that generation {id} made. */
    private fun variantAnswers(id: String): MockResponse {
        val gen = data.table("exam/player/variants_generated").get(id.toLongOrNull() ?: return notFound()) ?: return notFound("variants/generate/$id")
        return json(obj("variants" to gen.getAsJsonArray("variant_ids").mapNotNull { data.variants.get(it.asLong) }.map { variantTasks(it) }))
    }

    private fun variantTasks(variant: JsonObject): JsonObject {
        val answers = data.answers.where { it.str("variant_id") == variant.str("id") }
        val taskNumbers = (answers.mapNotNull { it.long("task")?.toInt() } +
            (1..(variant.getAsJsonArray("tasks")?.size() ?: 0))).toSortedSet()
        val tasks = taskNumbers.map { n ->
            val def = variant.getAsJsonArray("tasks")?.getOrNull(n - 1)?.asJsonObject ?: obj("id" to n, "question_elements" to JsonArray())
            obj("task" to def, "answer" to answers.filter { it.long("task")?.toInt() == n }.map {
                obj("user_id" to it.long("user_id"), "is_right" to it.get("is_right"), "answer_status" to it.str("answer_status"))
            })
        }
        return obj("variant_id" to variant.long("id"), "tasks" to tasks)
    }

    // ------------------------------------------------------------ support tickets

    private fun ticket(req: Req): MockResponse {
        if (!diary.checkCaptcha(req.q("captcha_id"), req.q("captcha_value"))) return json(obj("code" to 422, "errorCode" to "captcha", "errorMessage" to "Неверный код"), 422)
        val body = req.jsonObject ?: return error(400, "no body")
        body.addProperty("created_at", now())
        body.addProperty("status", "new")
        val t = data.table("argus/tickets").insert(body)
        return json(obj("code" to 0, "errorCode" to null, "errorMessage" to null, "id" to t.long("id")), 201)
    }

    private fun JsonArray.getOrNull(i: Int) = if (i in 0 until size()) get(i) else null
    private fun com.google.gson.JsonElement.asJsonObjectOrNull() = if (isJsonObject) asJsonObject else null
}
