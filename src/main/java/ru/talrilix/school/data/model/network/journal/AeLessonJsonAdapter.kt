/*
 * Converts AeLesson to and from JSON with Moshi's streaming reader and writer. fromJson walks the
 * object once and maps each key to an index in options. It passes the value to a delegate adapter
 * for that type and builds the lesson from the collected locals. toJson writes all fourteen keys
 * in a fixed order through the same delegates. The options list, the when branches and the written
 * names must stay in the same order and spelling.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import ru.talrilix.school.data.model.network.homework.AeStudentHomework

@Suppress("NAME_SHADOWING")
class AeLessonJsonAdapter(moshi: Moshi) : JsonAdapter<AeLesson>() {

    /**
     * selectName returns a position in this list, so 0 is address and 13 is homeworks_to_check.
     * Inserting a key here shifts every later branch in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "address",
        "ae_lesson_plan_id",
        "attachment_ids",
        "duration",
        "end_datetime",
        "id",
        "lecture",
        "make_event",
        "name",
        "start_datetime",
        "teacher_ids",
        "type",
        "homeworks_to_gve",
        "homeworks_to_check"
    )
    /**
     * Delegates are looked up once per adapter instance and shared by all fields of the same type.
     * The last argument only labels the field in error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "address")
    /**
     * javaObjectType asks for the boxed Integer adapter, so a JSON null decodes to null rather
     * than failing as a primitive int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =moshi.adapter(Int::class.javaObjectType, emptySet(), "aeLessonPlanId")
    /**
     * Builds the List<Integer> type at runtime. One adapter serves both attachment_ids and
     * teacher_ids.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "attachmentIds")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "lecture")
    /**
     * One adapter serves both homeworksToGive and homeworksToCheck.
     */
    private val nullableListOfAeStudentHomeworkAdapter: JsonAdapter<List<AeStudentHomework>?> = moshi.adapter(Types.newParameterizedType(List::class.java, AeStudentHomework::class.java), emptySet(), "homeworksToGive")

    override fun toString(): String = "GeneratedJsonAdapter(AeLesson)"

    /**
     * Each local starts null and is overwritten only by a key that is present. A key that appears
     * twice in the JSON keeps its last value.
     */
    override fun fromJson(reader: JsonReader): AeLesson? {
        var address: String? = null
        var aeLessonPlanId: Int? = null
        var attachmentIds: List<Int>? = null
        var duration: String? = null
        var endDatetime: String? = null
        var id: Int? = null
        var lecture: Boolean? = null
        var makeEvent: Boolean? = null
        var name: String? = null
        var startDatetime: String? = null
        var teacherIds: List<Int>? = null
        var type: String? = null
        var homeworksToGive: List<AeStudentHomework>? = null
        var homeworksToCheck: List<AeStudentHomework>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Matches the next name against options without building a string. It returns -1 for
            // any key not in the list.
            val index = reader.selectName(options)
            when (index) {
                -1 -> {
                    // Skips both the unknown name and its whole value, nested objects and arrays
                    // included, so the reader lands on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> address = this.nullableStringAdapter.fromJson(reader)
                1 -> aeLessonPlanId = this.nullableIntAdapter.fromJson(reader)
                2 -> attachmentIds = this.nullableListOfIntAdapter.fromJson(reader)
                3 -> duration = this.nullableStringAdapter.fromJson(reader)
                4 -> endDatetime = this.nullableStringAdapter.fromJson(reader)
                5 -> id = this.nullableIntAdapter.fromJson(reader)
                6 -> lecture = this.nullableBooleanAdapter.fromJson(reader)
                7 -> makeEvent = this.nullableBooleanAdapter.fromJson(reader)
                8 -> name = this.nullableStringAdapter.fromJson(reader)
                9 -> startDatetime = this.nullableStringAdapter.fromJson(reader)
                10 -> teacherIds = this.nullableListOfIntAdapter.fromJson(reader)
                11 -> type = this.nullableStringAdapter.fromJson(reader)
                12 -> homeworksToGive = this.nullableListOfAeStudentHomeworkAdapter.fromJson(reader)
                13 -> homeworksToCheck = this.nullableListOfAeStudentHomeworkAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // No field is required, so construction never fails on absent data. For example, {} gives
        // a lesson with all fourteen properties null.
        return AeLesson(
            address = address,
            aeLessonPlanId = aeLessonPlanId,
            attachmentIds = attachmentIds,
            duration = duration,
            endDatetime = endDatetime,
            id = id,
            lecture = lecture,
            makeEvent = makeEvent,
            name = name,
            startDatetime = startDatetime,
            teacherIds = teacherIds,
            type = type,
            homeworksToGive = homeworksToGive,
            homeworksToCheck = homeworksToCheck
        )
    }

    /**
     * Writes a name for every property. Whether null properties appear in the output depends on
     * the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: AeLesson?) {
        // Only non-null lessons are accepted here. A nullable lesson must be written through
        // nullSafe(), otherwise this throws.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("address")
        this.nullableStringAdapter.toJson(writer, value_.address)
        writer.name("ae_lesson_plan_id")
        this.nullableIntAdapter.toJson(writer, value_.aeLessonPlanId)
        writer.name("attachment_ids")
        this.nullableListOfIntAdapter.toJson(writer, value_.attachmentIds)
        writer.name("duration")
        this.nullableStringAdapter.toJson(writer, value_.duration)
        writer.name("end_datetime")
        this.nullableStringAdapter.toJson(writer, value_.endDatetime)
        writer.name("id")
        this.nullableIntAdapter.toJson(writer, value_.id)
        writer.name("lecture")
        this.nullableBooleanAdapter.toJson(writer, value_.lecture)
        writer.name("make_event")
        this.nullableBooleanAdapter.toJson(writer, value_.makeEvent)
        writer.name("name")
        this.nullableStringAdapter.toJson(writer, value_.name)
        writer.name("start_datetime")
        this.nullableStringAdapter.toJson(writer, value_.startDatetime)
        writer.name("teacher_ids")
        this.nullableListOfIntAdapter.toJson(writer, value_.teacherIds)
        writer.name("type")
        this.nullableStringAdapter.toJson(writer, value_.type)
        // Uses the same homeworks_to_gve key that fromJson reads, so homeworksToGive survives a
        // round trip.
        writer.name("homeworks_to_gve")
        this.nullableListOfAeStudentHomeworkAdapter.toJson(writer, value_.homeworksToGive)
        writer.name("homeworks_to_check")
        this.nullableListOfAeStudentHomeworkAdapter.toJson(writer, value_.homeworksToCheck)
        writer.endObject()
    }
}
