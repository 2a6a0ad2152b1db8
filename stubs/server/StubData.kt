/*
 * Stand-in for the school's servers (test and local-run only, not part of the app): the in-memory
 * data behind StubServer. Tables hold JSON records under the field names the app's DTOs use; the
 * handlers store what is posted, return what is stored and filter it by the query. Tests and the
 * main() seed it through the seed methods below.
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/** One collection of records (a REST resource such as core/marks), keyed by numeric id. */
class Table(val name: String) {
    private val rows = LinkedHashMap<Long, JsonObject>()
    private val nextId = AtomicLong(1)

    /** Stores a copy of [record]; a record without an id gets the next free one. */
    @Synchronized
    fun insert(record: JsonObject): JsonObject {
        val copy = record.deepCopy()
        val given = copy.get("id")?.takeIf { it.isJsonPrimitive }?.asString?.toLongOrNull()
        val id = given ?: nextId.getAndIncrement()
        if (id >= nextId.get()) nextId.set(id + 1)
        copy.addProperty("id", id)
        rows[id] = copy
        return copy.deepCopy()
    }

    @Synchronized
    fun get(id: Long): JsonObject? = rows[id]?.deepCopy()

    /** Merges the fields of [patch] into the stored record; null when there is no such record. */
    @Synchronized
    fun update(id: Long, patch: JsonObject): JsonObject? {
        val row = rows[id] ?: return null
        for ((k, v) in patch.entrySet()) if (k != "id") row.add(k, v.deepCopy())
        return row.deepCopy()
    }

    @Synchronized
    fun delete(id: Long): JsonObject? = rows.remove(id)

    @Synchronized
    fun all(): List<JsonObject> = rows.values.map { it.deepCopy() }

    @Synchronized
    fun clear() = rows.clear()

    fun where(predicate: (JsonObject) -> Boolean): List<JsonObject> = all().filter(predicate)

    fun first(predicate: (JsonObject) -> Boolean): JsonObject? = all().firstOrNull(predicate)

    val size: Int @Synchronized get() = rows.size
}

/** A diary sign-in: the token the sign-in page issued and the tokens /authenticate gave for it. */
data class DiarySession(
    val roleToken: String,
    val userId: Long,
    val profileId: Long,
    val subProvider: String,
    val authToken: String = UUID.randomUUID().toString().replace("-", ""),
    val longToken: String = UUID.randomUUID().toString().replace("-", ""),
    val mobileToken: String = UUID.randomUUID().toString().replace("-", "")
)

/** A library session created by /api/sessions, /api/sudir/oauth/te or eauthenticate. */
data class LibrarySession(val token: String, val userId: Long, val profileId: Long)

/** An uploaded file, served back by its path. */
class StoredFile(val path: String, val name: String, val contentType: String, val bytes: ByteArray)

class StubData {
    private val tables = ConcurrentHashMap<String, Table>()

    /** The table for a resource key such as "core/marks" or "cms/materials"; created on first use. */
    fun table(key: String): Table = tables.getOrPut(key) { Table(key) }

    fun tableNames(): Set<String> = tables.keys

    // Diary (school portal) resources that the seeds and the computed endpoints use.
    val users get() = table("acl/users")                 // ProfileData: a person with "profiles"
    val profiles get() = table("core/profiles")          // UserData: one per role profile
    val studentProfiles get() = table("core/student_profiles")
    val teacherProfiles get() = table("core/teacher_profiles")
    val schools get() = table("core/schools")
    val academicYears get() = table("core/academic_years")
    val classUnits get() = table("core/class_units")
    val subjects get() = table("core/subjects")
    val groups get() = table("jersey/groups")
    val scheduleItems get() = table("jersey/schedule_items")
    val rooms get() = table("core/rooms")
    val buildings get() = table("core/buildings")
    val marks get() = table("core/marks")
    val finalMarks get() = table("core/final_marks")
    val homeworks get() = table("core/homeworks")
    val studentHomeworks get() = table("core/student_homeworks")
    val attendances get() = table("core/attendances")
    val periods get() = table("core/periods")
    val periodsSchedules get() = table("core/periods_schedules")
    val controlForms get() = table("core/control_forms")
    val nonattendanceReasons get() = table("core/nonattendance_reasons")
    val news get() = table("core/news_items")
    val chats get() = table("core/chats")
    val chatMessages get() = table("core/messages")
    val attachments get() = table("core/attachments")
    val systemMessages get() = table("acl/system_messages")
    val pushTokens get() = table("push-token/token")
    val qrAttendances get() = table("scud/qr_attendance")
    val codeWords get() = table("vk-mar/words")
    val supportRequests get() = table("core/epos_otrs_supports")
    val captchas get() = table("core/captcha")

    // Library resources.
    val libraryUsers get() = table("users")               // SessionDTO/UserDataDTO, plus login and password_hash
    val librarySubjects get() = table("subjects")
    val materials get() = table("cms/materials")
    val calendarLessons get() = table("calendar_lessons")
    val platformMessages get() = table("msg/messages")
    val variants get() = table("variants")
    val answers get() = table("answer")

    val diarySessions = ConcurrentHashMap<String, DiarySession>()   // by role token, auth token and long token
    val librarySessions = ConcurrentHashMap<String, LibrarySession>()
    val files = ConcurrentHashMap<String, StoredFile>()
    /** How far the server's clock is ahead of this machine's (negative: behind), in ms. */
    @Volatile var clockShiftMillis = 0L

    fun newDiarySession(userId: Long, profileId: Long, subProvider: String): DiarySession {
        val s = DiarySession(UUID.randomUUID().toString().replace("-", ""), userId, profileId, subProvider)
        diarySessions[s.roleToken] = s
        return s
    }

    /** Registers the session under its auth, long and mobile tokens as well, once /authenticate handed them out. */
    fun activate(s: DiarySession) {
        diarySessions[s.authToken] = s
        diarySessions[s.longToken] = s
        diarySessions[s.mobileToken] = s
    }

    fun newLibrarySession(userId: Long, profileId: Long): LibrarySession {
        val s = LibrarySession(UUID.randomUUID().toString().replace("-", ""), userId, profileId)
        librarySessions[s.token] = s
        return s
    }

    fun currentAcademicYearId(): Long =
        academicYears.first { it.bool("current_year") }?.long("id") ?: academicYears.all().lastOrNull()?.long("id") ?: 1L

    /** Group ids of a student profile: its "group_ids" or the ids in its "groups". */
    fun groupIdsOfStudent(studentProfileId: String): Set<String> {
        val sp = studentProfiles.get(studentProfileId.toLongOrNull() ?: return emptySet()) ?: return emptySet()
        val ids = mutableSetOf<String>()
        sp.getAsJsonArray("group_ids")?.forEach { ids += it.asString }
        sp.getAsJsonArray("groups")?.forEach { g -> g.asJsonObject.get("id")?.let { ids += it.asString } }
        return ids
    }

    /**
     * A record as the API returns it: the lists other records hold about it are filled in
     * (a pupil's marks, attendances and comments, a lesson's homework, a group's pupils).
     */
    fun view(key: String, row: JsonObject): JsonObject {
        val id = row.str("id")
        fun about(table: String, field: String) = JsonArray().apply { table(table).where { it.str(field) == id }.forEach { add(it) } }
        when (key) {
            "core/student_profiles" -> {
                row.add("final_marks", about("core/final_marks", "student_profile_id"))
                row.add("attendances", about("core/attendances", "student_profile_id"))
                row.add("ec_attendances", about("ec/ec_attendances", "student_profile_id"))
                row.add("ae_attendances", about("core/ae_attendances", "student_profile_id"))
                row.add("lesson_comments", about("core/lesson_comments", "student_id"))
                row.add("ae_lesson_comments", about("core/ae_schedule_item_comments", "student_id"))
            }
            "jersey/schedule_items" -> {
                val group = row.str("group_id")
                val date = row.str("date")
                val hw = homeworks.where { it.str("group_id") == group }
                val give = hw.filter { it.str("schedule_item_id") == id || (it.str("schedule_item_id") == null && it.str("date_assigned_on") == date) }
                val verify = hw.filter { it.str("date_prepared_for")?.take(10) == date }
                if (give.isNotEmpty()) row.add("homeworks_to_give", toJson(give))
                if (verify.isNotEmpty()) row.add("homeworks_to_verify", toJson(verify))
            }
            "core/teacher_profiles" -> {
                if (!row.has("assigned_group_ids"))
                    row.add("assigned_group_ids", toJson(groups.where { it.str("teacher_id") == id }.map { it.long("id") }))
                teacherProfileLists(row)
            }
            "core/control_forms", "ec/ec_control_forms", "core/ae_control_forms" -> controlFormGradeSystem(row)
            // A profile names its school as the profiles service gives it (the teacher's school choice reads it).
            "core/profiles" -> if (!row.has("school")) row.add("school", row.long("school_id")?.let { schools.get(it) })
            // A material's own record names its kind, as the list of materials does (LibraryHandler.materials).
            in LibraryHandler.materialKinds.keys.map { "cms/$it" } ->
                if (!row.has("type")) row.addProperty("type", LibraryHandler.materialKinds[key.removePrefix("cms/")])
            "jersey/groups" -> if (!row.has("student_ids")) {
                row.add("student_ids", toJson(studentProfiles.all().filter { id in groupIdsOfStudent(it.str("id")!!) }.map { it.long("id") }))
            }
        }
        return row
    }

    /** The lists and flags a teacher profile record always carries, empty where the stand has nothing for them. */
    private fun teacherProfileLists(row: JsonObject) {
        for (k in listOf("assigned_ae_group_ids", "assigned_ec_group_ids", "building_ids", "buildings", "class_unit_ids", "class_units",
            "education_level_ids", "group_ids", "managed_class_unit_ids", "replacement_groups_ids", "roles", "room_ids", "rooms",
            "subject_ids", "subjects", "teacher_week_days", "week_day_ids")) if (!row.has(k)) row.add(k, JsonArray())
        for (k in listOf("deleted", "for_consideration", "is_gap_allowed")) if (!row.has(k)) row.addProperty(k, false)
        if (!row.has("mobility")) row.addProperty("mobility", "")
        if (!row.has("type")) row.addProperty("type", "teacher")
        if (!row.has("workload")) row.addProperty("workload", 0)
    }

    /** A control form's grade system (id, top mark) as the service gives it, from its grade_system_type. */
    private fun controlFormGradeSystem(row: JsonObject) {
        if (row.has("grade_system")) return
        val five = (row.str("grade_system_type") ?: "five") == "five"
        row.add("grade_system_id", toJson(row.long("grade_system_id") ?: if (five) 1 else 2))
        row.add("grade_system", obj("id" to row.long("grade_system_id"), "nmax" to if (five) 5 else 100,
            "name" to if (five) "Пятибалльная" else "Стобалльная", "type" to (row.str("grade_system_type") ?: "five")))
    }

    // ---------------------------------------------------------------- seeds

    fun addSchool(name: String, orgTypeId: Int = 1): JsonObject = schools.insert(obj(
        "name" to name, "short_name" to name, "org_type_id" to orgTypeId,
        "min_class_level" to 1, "max_class_level" to 11
    ))

    fun addAcademicYear(name: String, begin: LocalDate, end: LocalDate, current: Boolean = true): JsonObject =
        academicYears.insert(obj("name" to name, "begin_date" to begin.toString(), "end_date" to end.toString(), "current_year" to current))

    /**
     * A person who can sign in, with one role profile per entry of [roles] ("teacher", "parent",
     * "student"). Returns the acl user (ProfileData) with its "profiles" filled.
     */
    fun addUser(
        firstName: String, lastName: String, middleName: String, schoolId: Long, roles: List<String>,
        login: String? = null, childrenProfileIds: List<Long> = emptyList()
    ): JsonObject {
        val user = users.insert(obj(
            "first_name" to firstName, "last_name" to lastName, "middle_name" to middleName,
            "guid" to UUID.randomUUID().toString(), "login" to (login ?: lastName.lowercase()), "profiles" to JsonArray()
        ))
        val userId = user.long("id")!!
        val school = schools.get(schoolId)
        val profileList = JsonArray()
        roles.forEachIndexed { index, type ->
            val p = profiles.insert(obj(
                "type" to type, "user_id" to userId, "school_id" to schoolId, "agree_pers_data" to true,
                "roles" to JsonArray(), "user" to obj("first_name" to firstName, "last_name" to lastName, "middle_name" to middleName),
                "user_name" to "$lastName $firstName $middleName"
            ))
            val pt = obj(
                "id" to p.long("id"), "user_id" to userId, "type" to type, "school_id" to schoolId,
                "school_shortname" to school?.str("short_name"), "org_type_id" to school?.get("org_type_id"),
                "roles" to JsonArray(), "is_default" to (index == roles.indexOf(type))
            )
            if (type == "parent") pt.add("children_profile_ids", ids(childrenProfileIds))
            profileList.add(pt)
            if (type == "teacher") teacherProfiles.insert(obj(
                "id" to p.long("id"), "user_id" to userId, "school_id" to schoolId,
                "name" to "$lastName $firstName $middleName", "first_name" to firstName, "last_name" to lastName,
                "middle_name" to middleName, "subject_ids" to JsonArray()
            ))
        }
        return users.update(userId, obj("profiles" to profileList))!!
    }

    /** A pupil: a user with a student profile, put into [classUnitId] and [groupIds]. Returns the student profile. */
    fun addStudent(firstName: String, lastName: String, middleName: String, schoolId: Long, classUnitId: Long?, groupIds: List<Long>): JsonObject {
        val user = addUser(firstName, lastName, middleName, schoolId, listOf("student"))
        val profileId = user.getAsJsonArray("profiles")[0].asJsonObject.long("id")!!
        val classUnit = classUnitId?.let { classUnits.get(it) }
        profiles.update(profileId, obj("class_unit_id" to classUnitId, "class_level_id" to classUnit?.get("class_level_id")))
        return studentProfiles.insert(obj(
            "id" to profileId, "school_id" to schoolId, "user_id" to user.long("id"),
            "user_name" to "$lastName $firstName $middleName", "short_name" to "$lastName ${firstName.take(1)}.",
            "class_unit_id" to classUnitId, "class_unit" to classUnit, "group_ids" to ids(groupIds),
            "groups" to JsonArray().apply { groupIds.forEach { g -> add(studentGroup(g, profileId, classUnitId)) } },
            "lesson_comments" to JsonArray(), "attendances" to JsonArray(), "ec_attendances" to JsonArray(),
            "ae_attendances" to JsonArray(), "final_marks" to JsonArray(), "mentors" to JsonArray(), "parents" to JsonArray()
        ))
    }

    /** A group as a pupil's profile lists it: with the pupil's profile id and the current year's dates. */
    fun studentGroup(groupId: Long, profileId: Long, classUnitId: Long?): JsonObject {
        val year = academicYears.first { it.bool("current_year") }
        return obj("id" to groupId, "name" to groups.get(groupId)?.str("name"), "user_profile_id" to profileId,
            "begin_date" to year?.str("begin_date"), "end_date" to year?.str("end_date"),
            "class_unit_ids" to (groups.get(groupId)?.get("class_unit_ids") ?: ids(listOfNotNull(classUnitId))), "metagroup" to false, "archived" to false)
    }

    fun addClassUnit(schoolId: Long, name: String, classLevelId: Int): JsonObject =
        classUnits.insert(obj("school_id" to schoolId, "name" to name, "display_name" to name, "class_level_id" to classLevelId, "home_based" to false))

    fun addSubject(name: String): JsonObject = subjects.insert(obj("name" to name))

    fun addGroup(name: String, subjectId: Long, classUnitId: Long, teacherId: Long): JsonObject =
        groups.insert(obj(
            "name" to name, "short_name" to name, "subject_id" to subjectId, "periods_schedule_id" to periodsSchedules.all().firstOrNull()?.long("id"),
            "attestation_periods_schedule_id" to table("core/attestation_periods_schedules").all().firstOrNull()?.long("id"), "class_unit_id" to classUnitId, "class_unit_ids" to ids(listOf(classUnitId)),
            "class_unit_name" to classUnits.get(classUnitId)?.str("name"),
            "class_level_id" to classUnits.get(classUnitId)?.long("class_level_id"),
            "teacher_id" to teacherId, "teacher_ids" to ids(listOf(teacherId)), "subject_name" to subjects.get(subjectId)?.str("name")
        ))

    fun addRoom(buildingId: Long, name: String): JsonObject = rooms.insert(obj("building_id" to buildingId, "name" to name))

    /** A lesson of [groupId] on [date], lesson number [lessonNumber] (starting 08:30, 55 minutes apart). */
    fun addScheduleItem(groupId: Long, date: LocalDate, lessonNumber: Int, roomId: Long?): JsonObject {
        val group = groups.get(groupId) ?: error("no group $groupId")
        val start = date.atTime(8, 30).plusMinutes(55L * (lessonNumber - 1))
        return scheduleItems.insert(obj(
            "date" to date.toString(), "day_number" to date.dayOfWeek.value, "lesson_number" to lessonNumber, "bell_id" to lessonNumber,
            "iso_date_time" to start.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME), "duration" to 45,
            "subject_id" to group.long("subject_id"), "subject_name" to group.str("subject_name"),
            "group_id" to groupId, "group_name" to group.str("name"), "class_unit_id" to group.long("class_unit_id"),
            "teacher_id" to group.long("teacher_id"), "room_id" to roomId, "room_name" to roomId?.let { rooms.get(it)?.str("name") },
            "building_id" to roomId?.let { rooms.get(it)?.long("building_id") }, "lesson_type" to "NORMAL",
            "cancelled" to false, "replaced" to false, "is_home_based" to false, "is_transferred" to false,
            "schedule_id" to 1, "homeworks_to_give" to JsonArray(), "homeworks_to_verify" to JsonArray()
        ))
    }

    /** A five-point mark for a pupil on a lesson, under the subject's control form of its weight unless one is named (as every mark the server holds has its form). */
    fun addMark(studentProfileId: Long, scheduleItemId: Long, five: Int, weight: Int = 1, controlFormId: Long? = null): JsonObject {
        val lesson = scheduleItems.get(scheduleItemId) ?: error("no schedule item $scheduleItemId")
        return marks.insert(obj(
            "student_profile_id" to studentProfileId, "schedule_lesson_id" to scheduleItemId, "group_id" to lesson.long("group_id"),
            "subject_id" to lesson.long("subject_id"), "teacher_id" to lesson.long("teacher_id"), "date" to dotted(lesson.str("date")),
            "created_at" to lesson.str("iso_date_time"), "weight" to weight, "name" to five.toString(), "control_form_id" to (controlFormId
                ?: controlForms.all().firstOrNull { it.long("subject_id") == lesson.long("subject_id") && it.long("weight") == weight.toLong() }?.long("id")),
            "grade_system_id" to 1, "grade_system_type" to "five", "is_exam" to false, "is_point" to false,
            "values" to JsonArray().apply { add(gradeValue(five)) }
        ))
    }

    /** A mark's date as the diary and the library read it, "dd.MM.yyyy", from its lesson's ISO date. */
    fun dotted(date: String?): String? = date?.let { LocalDate.parse(it.take(10)).format(DateTimeFormatter.ofPattern("dd.MM.yyyy")) }

    fun gradeValue(five: Int): JsonObject = obj(
        "grade_system_id" to 1, "name" to five.toString(), "nmax" to 5, "grade_system_type" to "five",
        "grade" to obj("five" to five, "hundred" to five * 20, "origin" to five.toString(), "original" to five.toString())
    )

    /**
     * A mark the app sends (its grade in grade_origins) as the marks service stores it: values, name and date in the form of the
     * seeded marks, computed from the sent grade and its grade system (1 five-point, 2 hundred-point). Other records pass as they are.
     */
    fun stored(key: String, body: JsonObject): JsonObject {
        // An ae or ec mark (the app sends none) takes its lesson's date in the form its readers read: "dd.MM.yyyy", an ec mark's ISO.
        if (key == "core/ae_marks") body.long("ae_lesson_id")?.let { table("core/ae_schedule_items").get(it) }?.let { body.addProperty("date", dotted(it.str("date"))) }
        if (key == "ec/ec_marks") body.long("ec_schedule_item_id")?.let { table("ec/ec_schedule_items").get(it) }?.let { body.add("date", it.get("date")) }
        val origin = body.getAsJsonArray("grade_origins")?.firstOrNull()?.takeIf { key in setOf("core/marks", "ec/ec_marks", "core/ae_marks") && it.isJsonObject }?.asJsonObject ?: return body
        val text = origin.str("grade_origin") ?: return body
        val hundred = origin.long("grade_system_id") == 2L
        val number = text.toIntOrNull()
        body.add("values", JsonArray().apply { add(obj(
            "grade_system_id" to if (hundred) 2 else 1, "name" to text, "nmax" to if (hundred) 100 else 5, "grade_system_type" to if (hundred) "hundred" else "five",
            "grade" to obj("five" to number?.let { if (hundred) (it + 19) / 20 else it }, "hundred" to number?.let { if (hundred) it else it * 20 },
                "origin" to text, "original" to text)
        )) })
        body.addProperty("name", text)
        body.addProperty("grade_system_id", if (hundred) 2 else 1)
        body.addProperty("grade_system_type", if (hundred) "hundred" else "five")
        body.long("schedule_lesson_id")?.let { scheduleItems.get(it) }?.let { body.addProperty("date", dotted(it.str("date"))) }
        return body
    }

    /** Homework given on a lesson; a student_homeworks record is made for every pupil of the group. */
    fun addHomework(scheduleItemId: Long, text: String, dueDate: LocalDate): JsonObject {
        val lesson = scheduleItems.get(scheduleItemId) ?: error("no schedule item $scheduleItemId")
        val groupId = lesson.str("group_id")!!
        val pupils = studentProfiles.all().filter { groupIdsOfStudent(it.str("id")!!).contains(groupId) }
        val hw = homeworks.insert(obj(
            "group_id" to lesson.long("group_id"), "subject_id" to lesson.long("subject_id"), "teacher_id" to lesson.long("teacher_id"),
            "schedule_item_id" to scheduleItemId, "date_assigned_on" to lesson.str("date"), "date_prepared_for" to dueDate.toString(),
            "description" to text, "is_required" to true, "mark_required" to false, "is_class_room_job" to false, "student_ids" to ids(pupils.map { it.long("id")!! })
        ))
        val entryId = hw.long("id")!!
        table("core/homework_entries").insert(obj("id" to entryId, "homework_id" to entryId, "description" to text,
            "homework" to hw, "date_prepared_for" to dueDate.toString(), "student_ids" to hw.get("student_ids")))
        for (p in pupils) studentHomeworks.insert(obj(
            "homework_entry_id" to entryId, "homework_entry" to obj("id" to entryId, "homework_id" to entryId, "description" to text, "homework" to homeworkAsRead(hw)),
            "student_id" to p.long("id"), "student_profile_id" to p.long("id"), "student_name" to p.str("user_name"),
            "group_id" to lesson.long("group_id"), "subject_id" to lesson.long("subject_id"),
            "date_prepared_for" to dueDate.toString(), "is_ready" to false, "comment" to null,
            "attachment_ids" to JsonArray(), "attachments" to JsonArray(), "remote_attachments" to JsonArray()
        ))
        return hw
    }

    /** A homework as the diary reads it (a pupil's record, the journal): its dates in "dd.MM.yyyy" (a library homework has them so already). */
    fun homeworkAsRead(hw: JsonObject): JsonObject = hw.deepCopy().apply {
        for (k in listOf("date_assigned_on", "date_prepared_for"))
            str(k)?.takeIf { it.getOrNull(4) == '-' }?.let { addProperty(k, LocalDate.parse(it.take(10)).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))) }
    }

    fun addPeriod(name: String, begin: LocalDate, end: LocalDate): JsonObject {
        val p = periods.insert(obj("name" to name, "begin_date" to begin.toString(), "end_date" to end.toString(), "is_vacation" to false))
        return p
    }

    /** A file (an attachment, a book or component archive) served at [path]. */
    fun addFile(path: String, name: String, contentType: String, bytes: ByteArray): StoredFile =
        StoredFile(path, name, contentType, bytes).also { files[path] = it }

    /** A textbook component archive, downloaded by ebook id (hex) and version from /css2/api/v1/mobile/api. */
    fun addBookComponent(ebookIdHex: String, version: String, fileName: String, bytes: ByteArray): JsonObject {
        val path = "/system/books/$ebookIdHex/$version/$fileName"
        addFile(path, fileName, "application/zip", bytes)
        return table("css2/components").insert(obj("ebook_id" to ebookIdHex, "book_version" to version, "file_name" to fileName,
            "path" to path, "size" to bytes.size))
    }

    /** A library account that signs in with [login] and the app's [passwordHash] (null: any password). */
    fun addLibraryUser(login: String, passwordHash: String?, firstName: String, lastName: String, profileType: String, schoolId: Long? = null,
                       coreProfileId: Long? = null, userId: Long? = null): JsonObject {
        // A school person's account keeps their user id (the ids the school's records and the lesson's socket use).
        val u = libraryUsers.insert(obj(
            "id" to userId, "login" to login, "password_hash" to passwordHash, "first_name" to firstName, "last_name" to lastName,
            "middle_name" to "", "email" to "$login@school.example", "phone_number" to null, "password_change_required" to false,
            "profiles" to JsonArray()
        ))
        // The school person's own profile (the journal's teacher profile) when the account is theirs.
        val profileId = coreProfileId ?: (1000 + u.long("id")!!)
        val profile = obj("id" to profileId, "type" to profileType, "user_id" to u.long("id"), "school_id" to schoolId,
            "roles" to JsonArray(), "subject_ids" to JsonArray())
        return libraryUsers.update(u.long("id")!!, obj("profiles" to JsonArray().apply { add(profile) }))!!
    }

    /** The data the app's jobs walk through: a school, a class, a teacher, a parent with a child, a week of lessons. */
    fun seedDemo(today: LocalDate = LocalDate.now()): StubData {
        val school = addSchool("Школа №1")
        val schoolId = school.long("id")!!
        val yearStart = if (today.monthValue >= 9) today.withMonth(9).withDayOfMonth(1) else today.minusYears(1).withMonth(9).withDayOfMonth(1)
        addAcademicYear("${yearStart.year}/${yearStart.year + 1}", yearStart, yearStart.plusYears(1).minusDays(1))
        addPeriod("1 полугодие", yearStart, yearStart.withMonth(12).withDayOfMonth(31))
        addPeriod("2 полугодие", yearStart.plusYears(1).withMonth(1).withDayOfMonth(1), yearStart.plusYears(1).withMonth(5).withDayOfMonth(31))
        val yearId = currentAcademicYearId()
        // The schedule's periods carry ISO dates, the attestation schedule's "dd.MM.yyyy", as the final marks read them.
        val ru = DateTimeFormatter.ofPattern("dd.MM.yyyy")
        periodsSchedules.insert(obj("school_id" to schoolId, "academic_year_id" to yearId, "name" to "Полугодия", "comment" to null,
            "periods" to periods.all()))
        // Its periods are records of their own, with ids and names apart from the schedule's (the final-marks table keys its columns by id).
        val attestationPeriods = periods.all().map { p -> table("core/attestation_periods").insert(p.apply {
            addProperty("id", 100 + p.long("id")!!); addProperty("name", p.str("name")!!.replace("полугодие", "аттестация")); listOf("begin_date", "end_date").forEach { k -> p.addProperty(k, LocalDate.parse(p.str(k)).format(ru)) } }) }
        table("core/attestation_periods_schedules").insert(obj("school_id" to schoolId, "academic_year_id" to yearId,
            "name" to "Полугодия", "periods" to attestationPeriods))
        val building = buildings.insert(obj("name" to "Главный корпус", "school_id" to schoolId, "address" to "ул. Школьная, 1"))
        val room = addRoom(building.long("id")!!, "101")
        val classUnit = addClassUnit(schoolId, "5-А", 5)
        val teacher = addUser("Анна", "Иванова", "Петровна", schoolId, listOf("teacher"), login = "teacher")
        val teacherProfileId = teacher.getAsJsonArray("profiles")[0].asJsonObject.long("id")!!
        val math = addSubject("Математика")
        val russian = addSubject("Русский язык")
        val gMath = addGroup("5-А Математика", math.long("id")!!, classUnit.long("id")!!, teacherProfileId)
        val gRus = addGroup("5-А Русский язык", russian.long("id")!!, classUnit.long("id")!!, teacherProfileId)
        val student = addStudent("Пётр", "Сидоров", "Ильич", schoolId, classUnit.long("id")!!, listOf(gMath.long("id")!!, gRus.long("id")!!))
        addUser("Мария", "Сидорова", "Ивановна", schoolId, listOf("parent"), login = "parent",
            childrenProfileIds = listOf(student.long("id")!!))
        controlForms.insert(obj("name" to "Контрольная работа", "short_name" to "Контрольная работа", "is_exam" to false, "subject_id" to math.long("id"), "weight" to 2, "grade_system_type" to "five"))
        controlForms.insert(obj("name" to "Ответ на уроке", "short_name" to "Ответ на уроке", "is_exam" to false, "subject_id" to math.long("id"), "weight" to 1, "grade_system_type" to "five"))
        // The school's education levels by their parallels (the library journal finds its group's level by class level).
        for ((name, first, last) in listOf(Triple("Начальное общее образование", 1, 4), Triple("Основное общее образование", 5, 9), Triple("Среднее общее образование", 10, 11)))
            table("core/education_levels").insert(obj("name" to name, "first_parallel" to first, "last_parallel" to last, "subject_ids" to ids(subjects.all().map { it.long("id")!! })))
        nonattendanceReasons.insert(obj("name" to "Болезнь"))
        nonattendanceReasons.insert(obj("name" to "Семейные обстоятельства"))
        val monday = today.with(DayOfWeek.MONDAY)
        for (d in 0 until 5) {
            val day = monday.plusDays(d.toLong())
            val l1 = addScheduleItem(gMath.long("id")!!, day, 1, room.long("id"))
            addScheduleItem(gRus.long("id")!!, day, 2, room.long("id"))
            if (!day.isAfter(today)) addMark(student.long("id")!!, l1.long("id")!!, 4 + d % 2)
            if (d == 0) addHomework(l1.long("id")!!, "№ 125, 126", day.plusDays(2))
        }
        // A school event of the class (organizer/events: GET /organizer/api/events), on this week's Wednesday.
        table("organizer/events").insert(obj("title" to "Родительское собрание", "description" to "Собрание в актовом зале",
            "date" to monday.plusDays(2).toString(), "date_end" to monday.plusDays(2).toString(), "interval_start" to "18:00", "interval_end" to "19:00",
            "school_id" to schoolId, "class_unit_ids" to ids(listOf(classUnit.long("id")!!))))
        // The app reads published_at as epoch milliseconds; "date" is what the stub's date filters compare.
        news.insert(obj("title" to "Начало четверти", "content" to "Занятия начинаются в 8:30", "date" to today.toString(),
            "published_at" to today.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), "school_id" to schoolId))
        systemMessages.insert(obj("title" to "Обновление", "message" to "Дневник обновлён", "category" to 3, "published" to true,
            "begin" to today.minusDays(1).toString(), "end" to today.plusDays(7).toString(), "indefinitely" to false, "pages" to JsonArray()))
        librarySubjects.insert(obj("name" to "Математика", "controllable_items" to JsonArray()))
        addLibraryUser("pupil", null, "Пётр", "Сидоров", "student", schoolId, student.long("id"), student.long("user_id"))
        addLibraryUser("teacher", null, "Анна", "Иванова", "teacher", schoolId, teacherProfileId, teacher.long("id"))
        addLibraryUser("mresh_demo_user_develop", null, "Гость", "Демо", "demo")
        // A textbook of the catalogue (cms/books: the catalogue lists every kind of material from its own table).
        table("cms/books").insert(obj("name" to "Учебник математики 5 класс", "type" to "Book", "subject_id" to 1, "class_level_from" to 5,
            "class_level_to" to 5, "book_type_id" to 2, "ebook_id" to "0000ABCD", "version" to "3", "rating" to 0, "view_count" to 0))
        table("argus/schools").insert(obj("title" to "ГБОУ Школа №1", "short_title" to "Школа №1", "address" to "ул. Школьная, 1", "county" to "Центральный"))
        table("argus/categories").insert(obj("title" to "Вход в систему"))
        table("argus/categories").insert(obj("title" to "Электронные материалы"))
        platformMessages.insert(obj("platform_id" to 5, "data" to obj("title" to "Добро пожаловать", "body" to "Новое в библиотеке"), "status" to "new",
            "created_at" to LocalDateTime.now().toString()))
        return this
    }
}

// ---------------------------------------------------------------- JSON helpers

fun obj(vararg pairs: Pair<String, Any?>): JsonObject {
    val o = JsonObject()
    for ((k, v) in pairs) o.add(k, toJson(v))
    return o
}

fun ids(values: List<Long>): JsonArray = JsonArray().apply { values.forEach { add(it) } }

fun toJson(v: Any?): JsonElement = when (v) {
    null -> com.google.gson.JsonNull.INSTANCE
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Collection<*> -> JsonArray().apply { v.forEach { add(toJson(it)) } }
    else -> JsonPrimitive(v.toString())
}

fun parseJson(text: String?): JsonElement? =
    if (text.isNullOrBlank()) null else try { JsonParser.parseString(text) } catch (e: Exception) { null }

/** The value as text: numbers without a trailing ".0", null for JSON null or absent. */
fun JsonObject.str(key: String): String? {
    val e = get(key) ?: return null
    if (e.isJsonNull) return null
    return if (e.isJsonPrimitive) scalarText(e) else e.toString()
}

fun JsonObject.long(key: String): Long? = str(key)?.toDoubleOrNull()?.toLong()

fun JsonObject.bool(key: String): Boolean = get(key)?.takeIf { it.isJsonPrimitive }?.asString == "true"

fun scalarText(e: JsonElement): String {
    val p = e.asJsonPrimitive
    if (p.isNumber) {
        val s = p.asString
        return if (s.matches(Regex("-?\\d+\\.0+"))) s.substringBefore('.') else s
    }
    return p.asString
}
