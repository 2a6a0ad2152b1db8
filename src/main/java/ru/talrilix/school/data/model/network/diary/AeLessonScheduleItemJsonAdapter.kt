/*
 * Converts between JSON objects with snake_case keys and AeLessonScheduleItem using Moshi's
 * streaming reader and writer. Three shared nullable adapters, for Int, String and Boolean, read
 * and write every value, so each field is independently optional. fromJson matches each key
 * against the options table by position, keeps the values in locals and builds the item once the
 * object closes; toJson writes the same keys in the same order. Adding a field needs a new key in
 * options, a branch with the matching index in fromJson and a name/value pair in toJson.
 */
package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Takes the Moshi instance only to look up the three value adapters once, at construction. All
 * fields are vals and fromJson keeps its state in locals, so one instance can be reused for many
 * reads and writes.
 */
class AeLessonScheduleItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AeLessonScheduleItem>() {

    /**
     * The position of each key here is the number selectName returns for it, so the when branches
     * in fromJson depend on this exact order, and inserting a key in the middle shifts every later
     * index. For example, "date" sits at position 17 and lands in branch 17.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "ae_course_calendar_lesson_id",
        "ae_course_calendar_plan_id",
        "ae_course_lesson_plan_id",
        "ae_group_id",
        "ae_lesson_id",
        "ae_lesson_name",
        "ae_module_id",
        "ae_module_name",
        "ae_program_id",
        "ae_schedule_id",
        "ae_topic_id",
        "ae_topic_name",
        "begin_time",
        "building_id",
        "city_building_id",
        "comment",
        "created_at",
        "date",
        "deleted_at",
        "duration",
        "end_time",
        "id",
        "is_for_ec_activity",
        "is_school_area",
        "room_id",
        "teacher_id",
        "updated_at"
    )
    /**
     * One boxed Int adapter serves every Int? field, and javaObjectType gives java.lang.Integer so
     * that JSON null can come back as null. The last argument only names the lookup and does not
     * tie the adapter to that one field.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "aeCourseCalendarLessonId"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "aeLessonName"
    )
    /**
     * Uses the boxed Boolean for the same reason as the Int adapter. It is shared by the two is_
     * flags.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "isForEcActivity"
    )

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("AeLessonScheduleItem").append(')')
    }

    /**
     * No key is required, because an absent key leaves its local at null. An explicit JSON null
     * gives the same result, so the two cases can't be told apart afterwards. If a key appears
     * twice, the later value overwrites the earlier one. A value the delegate adapter cannot read,
     * such as an object where an Int is expected, makes it throw, and the whole item fails.
     */
    override fun fromJson(reader: JsonReader): AeLessonScheduleItem {
        var aeCourseCalendarLessonId: Int? = null
        var aeCourseCalendarPlanId: Int? = null
        var aeCourseLessonPlanId: Int? = null
        var aeGroupId: Int? = null
        var aeLessonId: Int? = null
        var aeLessonName: String? = null
        var aeModuleId: Int? = null
        var aeModuleName: String? = null
        var aeProgramId: Int? = null
        var aeScheduleId: Int? = null
        var aeTopicId: Int? = null
        var aeTopicName: String? = null
        var beginTime: String? = null
        var buildingId: Int? = null
        var cityBuildingId: Int? = null
        var comment: String? = null
        var createdAt: String? = null
        var date: String? = null
        var deletedAt: String? = null
        var duration: String? = null
        var endTime: String? = null
        var id: Int? = null
        var isForEcActivity: Boolean? = null
        var isSchoolArea: Boolean? = null
        var roomId: Int? = null
        var teacherId: Int? = null
        var updatedAt: String? = null
        // beginObject requires the reader to be at the start of an object. An array or a primitive
        // at this position makes it throw.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so the name must be
                    // skipped before its value. skipValue also discards a whole nested object or
                    // array.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> aeCourseCalendarLessonId = nullableIntAdapter.fromJson(reader)
                1 -> aeCourseCalendarPlanId = nullableIntAdapter.fromJson(reader)
                2 -> aeCourseLessonPlanId = nullableIntAdapter.fromJson(reader)
                3 -> aeGroupId = nullableIntAdapter.fromJson(reader)
                4 -> aeLessonId = nullableIntAdapter.fromJson(reader)
                5 -> aeLessonName = nullableStringAdapter.fromJson(reader)
                6 -> aeModuleId = nullableIntAdapter.fromJson(reader)
                7 -> aeModuleName = nullableStringAdapter.fromJson(reader)
                8 -> aeProgramId = nullableIntAdapter.fromJson(reader)
                9 -> aeScheduleId = nullableIntAdapter.fromJson(reader)
                10 -> aeTopicId = nullableIntAdapter.fromJson(reader)
                11 -> aeTopicName = nullableStringAdapter.fromJson(reader)
                12 -> beginTime = nullableStringAdapter.fromJson(reader)
                13 -> buildingId = nullableIntAdapter.fromJson(reader)
                14 -> cityBuildingId = nullableIntAdapter.fromJson(reader)
                15 -> comment = nullableStringAdapter.fromJson(reader)
                16 -> createdAt = nullableStringAdapter.fromJson(reader)
                17 -> date = nullableStringAdapter.fromJson(reader)
                18 -> deletedAt = nullableStringAdapter.fromJson(reader)
                19 -> duration = nullableStringAdapter.fromJson(reader)
                20 -> endTime = nullableStringAdapter.fromJson(reader)
                21 -> id = nullableIntAdapter.fromJson(reader)
                22 -> isForEcActivity = nullableBooleanAdapter.fromJson(reader)
                23 -> isSchoolArea = nullableBooleanAdapter.fromJson(reader)
                24 -> roomId = nullableIntAdapter.fromJson(reader)
                25 -> teacherId = nullableIntAdapter.fromJson(reader)
                26 -> updatedAt = nullableStringAdapter.fromJson(reader)
            }
        }
        // Consuming the closing brace leaves the reader just after this item, for example at the
        // next element when items are read from an array.
        reader.endObject()
        // The item is built only after every key has been seen, because keys may arrive in any
        // order. The local aeTopicName goes to the constructor parameter aeTopic_name, and toJson
        // reads it back from that same property.
        return AeLessonScheduleItem(
            aeCourseCalendarLessonId = aeCourseCalendarLessonId,
            aeCourseCalendarPlanId = aeCourseCalendarPlanId,
            aeCourseLessonPlanId = aeCourseLessonPlanId,
            aeGroupId = aeGroupId,
            aeLessonId = aeLessonId,
            aeLessonName = aeLessonName,
            aeModuleId = aeModuleId,
            aeModuleName = aeModuleName,
            aeProgramId = aeProgramId,
            aeScheduleId = aeScheduleId,
            aeTopicId = aeTopicId,
            aeTopic_name = aeTopicName,
            beginTime = beginTime,
            buildingId = buildingId,
            cityBuildingId = cityBuildingId,
            comment = comment,
            createdAt = createdAt,
            date = date,
            deletedAt = deletedAt,
            duration = duration,
            endTime = endTime,
            id = id,
            isForEcActivity = isForEcActivity,
            isSchoolArea = isSchoolArea,
            roomId = roomId,
            teacherId = teacherId,
            updatedAt = updatedAt
        )
    }

    /**
     * Writes all 27 keys in the options order. A null item is rejected rather than written as JSON
     * null. A null field value is passed to the delegate adapter, and whether its key then appears
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: AeLessonScheduleItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ae_course_calendar_lesson_id")
        nullableIntAdapter.toJson(writer, value_.aeCourseCalendarLessonId)
        writer.name("ae_course_calendar_plan_id")
        nullableIntAdapter.toJson(writer, value_.aeCourseCalendarPlanId)
        writer.name("ae_course_lesson_plan_id")
        nullableIntAdapter.toJson(writer, value_.aeCourseLessonPlanId)
        writer.name("ae_group_id")
        nullableIntAdapter.toJson(writer, value_.aeGroupId)
        writer.name("ae_lesson_id")
        nullableIntAdapter.toJson(writer, value_.aeLessonId)
        writer.name("ae_lesson_name")
        nullableStringAdapter.toJson(writer, value_.aeLessonName)
        writer.name("ae_module_id")
        nullableIntAdapter.toJson(writer, value_.aeModuleId)
        writer.name("ae_module_name")
        nullableStringAdapter.toJson(writer, value_.aeModuleName)
        writer.name("ae_program_id")
        nullableIntAdapter.toJson(writer, value_.aeProgramId)
        writer.name("ae_schedule_id")
        nullableIntAdapter.toJson(writer, value_.aeScheduleId)
        writer.name("ae_topic_id")
        nullableIntAdapter.toJson(writer, value_.aeTopicId)
        writer.name("ae_topic_name")
        // Reads aeTopic_name, the property that fromJson fills from the ae_topic_name key, so the
        // value round-trips under the same JSON name.
        nullableStringAdapter.toJson(writer, value_.aeTopic_name)
        writer.name("begin_time")
        nullableStringAdapter.toJson(writer, value_.beginTime)
        writer.name("building_id")
        nullableIntAdapter.toJson(writer, value_.buildingId)
        writer.name("city_building_id")
        nullableIntAdapter.toJson(writer, value_.cityBuildingId)
        writer.name("comment")
        nullableStringAdapter.toJson(writer, value_.comment)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value_.createdAt)
        writer.name("date")
        nullableStringAdapter.toJson(writer, value_.date)
        writer.name("deleted_at")
        nullableStringAdapter.toJson(writer, value_.deletedAt)
        writer.name("duration")
        nullableStringAdapter.toJson(writer, value_.duration)
        writer.name("end_time")
        nullableStringAdapter.toJson(writer, value_.endTime)
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("is_for_ec_activity")
        nullableBooleanAdapter.toJson(writer, value_.isForEcActivity)
        writer.name("is_school_area")
        nullableBooleanAdapter.toJson(writer, value_.isSchoolArea)
        writer.name("room_id")
        nullableIntAdapter.toJson(writer, value_.roomId)
        writer.name("teacher_id")
        nullableIntAdapter.toJson(writer, value_.teacherId)
        writer.name("updated_at")
        nullableStringAdapter.toJson(writer, value_.updatedAt)
        // Closes the object opened by beginObject, so the writer can go on with an enclosing array
        // or document.
        writer.endObject()
    }

}
