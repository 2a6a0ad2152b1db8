/*
 * Stand-in for the school's servers (test and local-run only, not part of the app): the request
 * wrapper, the query filter and the resource handler that stores what is posted, returns what is
 * stored and filters lists by the query, for every ".../api/<resource>[/<id>]" path.
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import okhttp3.HttpUrl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.net.URLDecoder
import java.time.LocalDateTime

/** One incoming request, with the parts the handlers read. */
class Req(val raw: RecordedRequest, val data: StubData) {
    val method: String = raw.method ?: "GET"
    val url: HttpUrl = raw.requestUrl!!
    val segments: List<String> = url.pathSegments.filter { it.isNotEmpty() }
    val path: String = "/" + segments.joinToString("/")
    val bodyBytes: ByteArray = raw.body.readByteArray()
    val bodyText: String get() = String(bodyBytes, Charsets.UTF_8)
    val json: JsonElement? by lazy {
        val type = raw.getHeader("Content-Type") ?: ""
        if (type.startsWith("application/x-www-form-urlencoded")) formAsJson() else parseJson(bodyText)
    }
    val jsonObject: JsonObject? get() = json?.takeIf { it.isJsonObject }?.asJsonObject

    /** Query parameters; "a=1,2&a=3" gives a -> [1, 2, 3]. */
    val query: Map<String, List<String>> by lazy {
        val m = LinkedHashMap<String, MutableList<String>>()
        for (name in url.queryParameterNames) {
            for (v in url.queryParameterValues(name)) {
                if (v == null) continue
                m.getOrPut(name) { mutableListOf() } += v.split(',').map { it.trim() }.filter { it.isNotEmpty() }
            }
        }
        m
    }

    fun q(name: String): String? = query[name]?.firstOrNull()

    fun header(name: String): String? = raw.getHeader(name)

    private val cookie: String get() = header("cookie") ?: ""

    /** The diary session named by the cookie's auth_token (or the token header). */
    val diarySession: DiarySession?
        get() {
            val t = Regex("auth_token\\s*=\\s*([^;\\s]+)").find(cookie)?.groupValues?.get(1) ?: header("token")
            return t?.let { data.diarySessions[it] }
        }

    /** The diary session token the cookie names (its auth_token), whether the server knows it or not. */
    val cookieToken: String? get() = Regex("auth_token\\s*=\\s*([^;\\s]+)").find(cookie)?.groupValues?.get(1)

    /** The library session named by the Auth-Token header or the cookie. */
    val librarySession: LibrarySession?
        get() {
            val t = header("Auth-Token") ?: Regex("auth_token\\s*=\\s*([^;\\s]+)").find(cookie)?.groupValues?.get(1)
            return t?.let { data.librarySessions[it] }
        }

    /**
     * The profile the diary acts as: the cookie's "profile_id = N", or the bare "N;" that the app
     * puts in its place once a role is chosen, or the session's profile.
     */
    val profileId: Long?
        get() {
            Regex("(?:^|;)\\s*(\\d+)\\s*;").find(cookie)?.let { return it.groupValues[1].toLong() }
            Regex("profile_id\\s*=\\s*(\\d+)").find(cookie)?.let { return it.groupValues[1].toLong() }
            header("Profile-Id")?.toLongOrNull()?.let { return it }
            return diarySession?.profileId ?: librarySession?.profileId
        }

    private fun formAsJson(): JsonObject {
        val o = JsonObject()
        for (pair in bodyText.split('&').filter { it.isNotEmpty() }) {
            val k = URLDecoder.decode(pair.substringBefore('='), "UTF-8")
            val v = URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
            o.addProperty(k, v)
        }
        return o
    }
}

fun json(body: Any?, code: Int = 200): MockResponse = MockResponse()
    .setResponseCode(code)
    .setHeader("Content-Type", "application/json; charset=utf-8")
    .setBody(toJson(body).toString())

fun empty(code: Int = 204): MockResponse = MockResponse().setResponseCode(code)

fun notFound(what: String = "not found"): MockResponse = json(obj("error" to what), 404)

fun error(code: Int, message: String): MockResponse = json(obj("error" to message, "message" to message), code)

// LocalDateTime.toString() drops ":00" seconds; the app parses the seconds.
fun now(): String = LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))

/** Filters rows by the query the way the API's list calls expect, then pages them. */
object QueryFilter {
    /** Parameters that shape the answer rather than select rows. */
    private fun ignored(key: String) = key.startsWith("with_") || key in setOf(
        "page", "per_page", "pid", "sort_by", "sort_type", "sort", "app", "is_mobile", "long_time", "code", "today", "limit"
    )

    private val lower = setOf("date_from", "begin_date", "from", "start_at", "created_at_from", "lesson_date_from",
        "begin_prepared_date", "begin", "week_from", "start")
    private val upper = setOf("date_to", "end_date", "to", "stop_at", "created_at_to", "lesson_date_to",
        "end_prepared_date", "end", "week_to", "finish")
    private val dateFields = listOf("date", "lesson_date", "ae_lesson_date", "iso_date_time", "date_prepared_for",
        "date_assigned_on", "begin_date", "begin", "start_at", "point_date", "published_at", "created_at")
    private val nameKeys = mapOf(
        "name" to listOf("name"), "user_name" to listOf("user_name", "name"), "teacher_name" to listOf("name", "user_name"),
        "activity_name" to listOf("name", "activity_name")
    )

    fun apply(rows: List<JsonObject>, query: Map<String, List<String>>, data: StubData): List<JsonObject> = page(rows, query, data).items

    class Page(val items: List<JsonObject>, val total: Int, val perPage: Int, val page: Int) {
        val pages: Int get() = if (perPage <= 0) 1 else maxOf(1, (total + perPage - 1) / perPage)
    }

    /** The matching rows, one page of them when per_page is asked. */
    fun page(rows: List<JsonObject>, query: Map<String, List<String>>, data: StubData): Page {
        val result = rows.filter { row -> query.all { (k, v) -> matches(row, k, v, data) } }
        val perPage = query["per_page"]?.firstOrNull()?.toIntOrNull() ?: 0
        val page = query["page"]?.firstOrNull()?.toIntOrNull() ?: 1
        if (perPage <= 0) return Page(result, result.size, 0, 1)
        val from = (page - 1).coerceAtLeast(0) * perPage
        val items = if (from >= result.size) emptyList() else result.subList(from, minOf(result.size, from + perPage))
        return Page(items, result.size, perPage, page)
    }

    /** A list answer with the paging headers the app reads ("pages", X-Pagination-*). */
    fun response(p: Page): MockResponse = json(p.items)
        .setHeader("pages", p.pages)
        .setHeader("X-Pagination-Total-Entries", p.total)
        .setHeader("X-Pagination-Per-Page", if (p.perPage > 0) p.perPage else p.total)
        .setHeader("X-Pagination-Current-Page", p.page)
        .setHeader("X-Pagination-Total-Pages", p.pages)

    /** The library catalogue's short filter names. */
    private val aliases = mapOf("subject" to "subject_id", "level" to "class_level_id", "education_level" to "education_level_id")

    fun matches(row: JsonObject, name: String, values: List<String>, data: StubData): Boolean {
        val key = aliases[name] ?: name
        if (ignored(key) || values.isEmpty()) return true
        if (key == "ids") return row.str("id") in values
        // Profile searches ask for every role with types=all.
        if (key == "types" && "all" in values) return true
        if (key == "only_group_comment") return values.first() != "true" || row.bool("group_comment")
        if (key in lower || key in upper) {
            if (key.startsWith("age_")) return true
            // A week's bounds (week_from, week_to) select by the record's week, e.g. an aware journal's.
            val field = (if (key.startsWith("week_") && row.str("week") != null) "week" else null)
                ?: dateFields.firstOrNull { row.str(it) != null } ?: return true
            // A date the library's client sent as dd.MM.yyyy (its homeworks; its journal's bounds of marks and attendances) compares as yyyy-MM-dd.
            val iso = { d: String -> Regex("(\\d{2})\\.(\\d{2})\\.(\\d{4})").matchEntire(d.take(10))?.destructured?.let { (dd, mm, yy) -> "$yy-$mm-$dd" } ?: d.take(10) }
            val rowDate = iso(row.str(field)!!)
            val bound = iso(values.first())
            // A row with an end date (a period) matches a window it overlaps.
            return if (key in lower) {
                val rowEnd = iso((row.str("end_date") ?: row.str("end") ?: row.str(field))!!)
                rowEnd >= bound
            } else rowDate <= bound
        }
        nameKeys[key]?.let { fields ->
            val text = fields.mapNotNull { row.str(it) }.joinToString(" ") +
                " " + listOfNotNull(row.str("last_name"), row.str("first_name"), row.str("middle_name")).joinToString(" ")
            return values.any { text.contains(it, ignoreCase = true) }
        }
        val singular = when {
            key.endsWith("_ids") -> key.dropLast(1)
            key == "types" -> "type"
            key == "categories" -> "category"
            else -> key
        }
        val plural = if (singular.endsWith("_id")) singular + "s" else null
        if (row.has(singular) && !row.get(singular).isJsonNull && !row.get(singular).isJsonArray) return row.str(singular) in values
        if (row.has(key) && row.get(key).isJsonArray) return row.getAsJsonArray(key).any { it.isJsonPrimitive && scalarText(it) in values }
        if (plural != null && row.has(plural) && row.get(plural).isJsonArray)
            return row.getAsJsonArray(plural).any { it.isJsonPrimitive && scalarText(it) in values }
        // An ae group names its pupils in student_profile_ids (AeGroup.kt): a pupil's groups are those that hold her.
        if (key == "student_ids" && row.get("student_profile_ids")?.isJsonArray == true)
            return row.getAsJsonArray("student_profile_ids").any { it.isJsonPrimitive && scalarText(it) in values }
        if (row.has(key) && row.get(key).isJsonPrimitive) return row.str(key) in values
        // A pupil's lessons, homework and comments are those of the groups the pupil is in.
        if (singular == "student_profile_id" && row.has("group_id")) {
            val groupIds = values.flatMap { data.groupIdsOfStudent(it) }.toSet()
            return row.str("group_id") in groupIds
        }
        // A material without KES items doesn't match a KES filter; other fields a record lacks don't narrow.
        return key != "controllable_item_ids"
    }
}

/**
 * Any ".../api/<resource>[/<id>[/<field>]]" path: GET lists (filtered) or one record, POST stores,
 * PUT/PATCH merge, DELETE removes. The table key is the part before "api" plus the resource name,
 * e.g. "core/marks" or "cms/materials".
 */
class RestHandler(private val data: StubData) {

    data class Target(val key: String, val id: String?, val rest: List<String>)

    fun target(segments: List<String>): Target? {
        val i = segments.indexOf("api")
        if (i < 0) return null
        var rest = segments.drop(i + 1)
        if (rest.firstOrNull()?.matches(Regex("v\\d+")) == true) rest = rest.drop(1)
        if (rest.isEmpty()) return null
        val key = (segments.take(i) + rest[0]).joinToString("/")
        return Target(key, rest.getOrNull(1), rest.drop(2))
    }

    /** A diary call whose cookie names a session the server doesn't know (unknown or ended) is refused: 401. */
    fun refuse(req: Req): MockResponse? {
        val token = req.cookieToken ?: return null
        if (req.header("Auth-Token") != null || data.diarySessions.containsKey(token) || data.librarySessions.containsKey(token)) return null
        return error(401, "unknown session")
    }

    fun handle(req: Req): MockResponse? {
        val t = target(req.segments) ?: return null
        return handle(req, t)
    }

    fun handle(req: Req, t: Target): MockResponse {
        val table = data.table(t.key)
        val id = t.id?.toLongOrNull()
        if (t.id != null && id == null) return notFound("${t.key}/${t.id}")
        return when (req.method) {
            "GET", "HEAD" -> if (id == null) {
                QueryFilter.response(QueryFilter.page(table.all(), req.query, data).let { p ->
                    QueryFilter.Page(p.items.map { data.view(t.key, it) }, p.total, p.perPage, p.page)
                })
            } else {
                val row = data.view(t.key, table.get(id) ?: return notFound("${t.key}/$id"))
                if (t.rest.isEmpty()) json(row) else json(row.get(t.rest.joinToString("_")) ?: row)
            }
            "POST" -> if (id == null) create(req, table) else {
                // POST to a record updates it, as the messages service does.
                val body = req.jsonObject ?: JsonObject()
                json(table.update(id, stamp(body, false)) ?: return notFound("${t.key}/$id"))
            }
            "PUT", "PATCH" -> {
                if (id == null) return error(405, "no id")
                val body = req.jsonObject ?: JsonObject()
                json(table.update(id, data.stored(t.key, stamp(body, false))) ?: return notFound("${t.key}/$id"))
            }
            "DELETE" -> {
                if (id == null) return error(405, "no id")
                table.delete(id) ?: return notFound("${t.key}/$id")
                empty(204)
            }
            else -> error(405, req.method)
        }
    }

    fun list(req: Req, table: Table): List<JsonObject> = QueryFilter.apply(table.all(), req.query, data).map { data.view(table.name, it) }

    private fun create(req: Req, table: Table): MockResponse {
        val body = req.json ?: return error(400, "no body")
        return if (body.isJsonArray) {
            val out = JsonArray()
            body.asJsonArray.forEach { if (it.isJsonObject) out.add(table.insert(data.stored(table.name, stamp(it.asJsonObject, true)))) }
            json(out, 201)
        } else if (body.isJsonObject) {
            json(table.insert(data.stored(table.name, stamp(body.asJsonObject, true))), 201)
        } else error(400, "body is not an object")
    }

    private fun stamp(o: JsonObject, created: Boolean): JsonObject {
        val copy = o.deepCopy()
        // The server numbers new records itself.
        if (created) copy.remove("id")
        val t = now()
        if (created && !copy.has("created_at")) copy.addProperty("created_at", t)
        copy.addProperty("updated_at", t)
        return copy
    }
}
