/*
 * Converts one schedule lesson between ScheduleModel and a JSON object with snake_case keys.
 * fromJson walks the object once, matching each key through the options table to an index and
 * passing the value to one of five delegate adapters that Moshi supplies at construction. toJson
 * writes the same keys back, in the same order, through the same delegates. Only id and subject_id
 * are enforced: each fails when its value is null or its key never appears. Every other field may
 * be absent or null and then stays null.
 */
package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ScheduleModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ScheduleModel>() {

    /**
     * Positions in this table are the indices that selectName returns, so each branch number in
     * fromJson's when must match the key at that position. For example, "subject_id" sits at
     * position 5, the branch that fills subjectId. Inserting or reordering a key without
     * renumbering the branches would route values into the wrong variables.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "day_number", "lesson_id", "lesson_number", "lesson_name", "subject_id",
        "subject_name", "group_id", "class_unit_id", "group_name",
        "schedule_id", "teacher_id", "room_id", "room_name", "building_id",
        "duration", "iso_date_time", "lesson_type", "current", "replaced",
        "cancelled", "is_home_based", "is_transferred",
        "homeworks_to_give", "homeworks_to_verify", "bell_id"
    )

    /**
     * Looked up with the primitive Int class and used only for the two required fields, id and
     * subject_id. A null result is turned into an error by the callers rather than stored.
     */
    private val intAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * This boxed Int lookup is shared by every optional integer field, so a JSON null reads back
     * as a Kotlin null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "dayNumber")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "lessonName")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "current")

    /**
     * A single List<HomeWork> adapter serves both homeworks_to_give and homeworks_to_verify. How
     * each element is read depends on the HomeWork adapter that Moshi resolves.
     */
    private val nullableListOfHomeWorkAdapter: JsonAdapter<List<HomeWork>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, HomeWork::class.java),
        emptySet(),
        "homeworksToGive"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(ScheduleModel)"
    }

    /**
     * Every local starts as null, so the required checks can tell a key that never appeared from
     * one that did. A key repeated in the input overwrites its earlier value, because each branch
     * simply reassigns.
     */
    override fun fromJson(reader: JsonReader): ScheduleModel {
        reader.beginObject()

        var id: Int? = null
        var dayNumber: Int? = null
        var lessonId: Int? = null
        var lessonNumber: Int? = null
        var lessonName: String? = null
        var subjectId: Int? = null
        var subjectName: String? = null
        var groupId: Int? = null
        var classUnitId: Int? = null
        var groupName: String? = null
        var scheduleId: Int? = null
        var teacherId: Int? = null
        var roomId: Int? = null
        var roomName: String? = null
        var buildingId: Int? = null
        var duration: Int? = null
        var isoDateTime: String? = null
        var lessonType: String? = null
        var current: Boolean? = null
        var replaced: Boolean? = null
        var cancelled: Boolean? = null
        var isHomeBased: Boolean? = null
        var isTransferred: Boolean? = null
        var homeworksToGive: List<HomeWork>? = null
        var homeworksToVerify: List<HomeWork>? = null
        var bellId: Int? = null

        // Runs until the object's closing brace. For an empty object {} the loop body never runs,
        // and the id check below then fails.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> { // id
                    // A present but null id is rejected here with unexpectedNull, which names both
                    // the Kotlin property and the JSON key.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> dayNumber = nullableIntAdapter.fromJson(reader) // day_number
                2 -> lessonId = nullableIntAdapter.fromJson(reader) // lesson_id
                3 -> lessonNumber = nullableIntAdapter.fromJson(reader) // lesson_number
                4 -> lessonName = nullableStringAdapter.fromJson(reader) // lesson_name
                5 -> { // subject_id
                    subjectId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subjectId", "subject_id", reader)
                }
                6 -> subjectName = nullableStringAdapter.fromJson(reader) // subject_name
                7 -> groupId = nullableIntAdapter.fromJson(reader) // group_id
                8 -> classUnitId = nullableIntAdapter.fromJson(reader) // class_unit_id
                9 -> groupName = nullableStringAdapter.fromJson(reader) // group_name
                10 -> scheduleId = nullableIntAdapter.fromJson(reader) // schedule_id
                11 -> teacherId = nullableIntAdapter.fromJson(reader) // teacher_id
                12 -> roomId = nullableIntAdapter.fromJson(reader) // room_id
                13 -> roomName = nullableStringAdapter.fromJson(reader) // room_name
                14 -> buildingId = nullableIntAdapter.fromJson(reader) // building_id
                15 -> duration = nullableIntAdapter.fromJson(reader) // duration
                16 -> isoDateTime = nullableStringAdapter.fromJson(reader) // iso_date_time
                17 -> lessonType = nullableStringAdapter.fromJson(reader) // lesson_type
                18 -> current = nullableBooleanAdapter.fromJson(reader) // current
                19 -> replaced = nullableBooleanAdapter.fromJson(reader) // replaced
                20 -> cancelled = nullableBooleanAdapter.fromJson(reader) // cancelled
                21 -> isHomeBased = nullableBooleanAdapter.fromJson(reader) // is_home_based
                22 -> isTransferred = nullableBooleanAdapter.fromJson(reader) // is_transferred
                23 -> homeworksToGive = nullableListOfHomeWorkAdapter.fromJson(reader) // homeworks_to_give
                24 -> homeworksToVerify = nullableListOfHomeWorkAdapter.fromJson(reader) // homeworks_to_verify
                25 -> bellId = nullableIntAdapter.fromJson(reader) // bell_id
                -1 -> {
                    // selectName returns -1 for a key not in options. Both the name and its value
                    // must be skipped so that the reader lands on the next key, which lets unknown
                    // fields pass without error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        // Consumes the closing brace. It must come after the loop, or the reader would be left
        // inside this object for its caller.
        reader.endObject()

        // Required values whose key never appeared raise missingProperty instead of
        // unexpectedNull, so the error separates a missing key from a null one. For example,
        // {"id":3} passes the id check but fails on subject_id.
        return ScheduleModel(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            dayNumber = dayNumber,
            lessonId = lessonId,
            lessonNumber = lessonNumber,
            lessonName = lessonName,
            subjectId = subjectId ?: throw Util.missingProperty("subjectId", "subject_id", reader),
            subjectName = subjectName,
            groupId = groupId,
            classUnitId = classUnitId,
            groupName = groupName,
            scheduleId = scheduleId,
            teacherId = teacherId,
            roomId = roomId,
            roomName = roomName,
            buildingId = buildingId,
            duration = duration,
            isoDateTime = isoDateTime,
            lessonType = lessonType,
            current = current,
            replaced = replaced,
            cancelled = cancelled,
            isHomeBased = isHomeBased,
            isTransferred = isTransferred,
            homeworksToGive = homeworksToGive,
            homeworksToVerify = homeworksToVerify,
            bellId = bellId
        )
    }

    override fun toJson(writer: JsonWriter, value: ScheduleModel?) {
        // A null ScheduleModel is refused outright. Callers that need to write null must wrap this
        // adapter with nullSafe(), as the message says.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()

        // Keys are written in the options-table order, and every property is passed to its
        // delegate, nulls included. The writer's serializeNulls setting decides whether a null
        // field appears in the output.
        writer.name("id").also { intAdapter.toJson(writer, value.id) }
        writer.name("day_number").also { nullableIntAdapter.toJson(writer, value.dayNumber) }
        writer.name("lesson_id").also { nullableIntAdapter.toJson(writer, value.lessonId) }
        writer.name("lesson_number").also { nullableIntAdapter.toJson(writer, value.lessonNumber) }
        writer.name("lesson_name").also { nullableStringAdapter.toJson(writer, value.lessonName) }
        writer.name("subject_id").also { intAdapter.toJson(writer, value.subjectId) }
        writer.name("subject_name").also { nullableStringAdapter.toJson(writer, value.subjectName) }
        writer.name("group_id").also { nullableIntAdapter.toJson(writer, value.groupId) }
        writer.name("class_unit_id").also { nullableIntAdapter.toJson(writer, value.classUnitId) }
        writer.name("group_name").also { nullableStringAdapter.toJson(writer, value.groupName) }
        writer.name("schedule_id").also { nullableIntAdapter.toJson(writer, value.scheduleId) }
        writer.name("teacher_id").also { nullableIntAdapter.toJson(writer, value.teacherId) }
        writer.name("room_id").also { nullableIntAdapter.toJson(writer, value.roomId) }
        writer.name("room_name").also { nullableStringAdapter.toJson(writer, value.roomName) }
        writer.name("building_id").also { nullableIntAdapter.toJson(writer, value.buildingId) }
        writer.name("duration").also { nullableIntAdapter.toJson(writer, value.duration) }
        writer.name("iso_date_time").also { nullableStringAdapter.toJson(writer, value.isoDateTime) }
        writer.name("lesson_type").also { nullableStringAdapter.toJson(writer, value.lessonType) }
        writer.name("current").also { nullableBooleanAdapter.toJson(writer, value.current) }
        writer.name("replaced").also { nullableBooleanAdapter.toJson(writer, value.replaced) }
        writer.name("cancelled").also { nullableBooleanAdapter.toJson(writer, value.cancelled) }
        writer.name("is_home_based").also { nullableBooleanAdapter.toJson(writer, value.isHomeBased) }
        writer.name("is_transferred").also { nullableBooleanAdapter.toJson(writer, value.isTransferred) }
        writer.name("homeworks_to_give").also { nullableListOfHomeWorkAdapter.toJson(writer, value.homeworksToGive) }
        writer.name("homeworks_to_verify").also { nullableListOfHomeWorkAdapter.toJson(writer, value.homeworksToVerify) }
        writer.name("bell_id").also { nullableIntAdapter.toJson(writer, value.bellId) }

        // Closes the object opened above. Each name written in between has been followed by
        // exactly one value.
        writer.endObject()
    }
}
