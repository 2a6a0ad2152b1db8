/*
 * Converts between a schedule item's JSON object and EcLessonScheduleItem using Moshi's streaming
 * reader and writer. The constructor obtains four delegate adapters from the given Moshi, for
 * nullable Int, String, Boolean and List<Int>, and each of the twenty fields goes through one of
 * them in both directions. fromJson matches keys by their position in a fixed options table, holds
 * the values in locals and builds the item once the object closes. toJson writes all twenty keys
 * in a fixed order. No field is required, so a missing key or a JSON null just leaves that
 * property null.
 */
package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class EcLessonScheduleItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EcLessonScheduleItem>() {
  /**
   * A name's position here is the index that selectName returns in fromJson, so inserting or
   * reordering a name shifts every branch after it. For example, "date" is at index 4 and is
   * handled by branch 4. toJson repeats these strings separately, so a renamed key must change in
   * both places.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "ec_group_id",
      "class_unit_ids", "teacher_id", "date", "begin_time", "end_time", "duration",
      "ec_activity_id", "ec_course_calendar_lesson_id", "ec_course_calendar_lesson_name",
      "comment", "ordinal", "room_id", "building_id", "is_test_planned", "homeworks_to_give",
      "homeworks_to_verify", "ec_schedule_id", "lesson_type")

  /**
   * One adapter serves every Int field. javaObjectType asks for boxed Integer, whose standard
   * Moshi adapter accepts JSON null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  /**
   * Built from the parameterized type List<Integer> and shared by classUnitIds, homeworksToGive
   * and homeworksToVerify.
   */
  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "classUnitIds")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "date")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isTestPlanned")

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("EcLessonScheduleItem").append(')') }

  /**
   * Keys may come in any order. A repeated key overwrites the earlier value, and an empty object
   * {} gives an item with every property null.
   */
  override fun fromJson(reader: JsonReader): EcLessonScheduleItem {
    var id: Int? = null
    var ecGroupId: Int? = null
    var classUnitIds: List<Int>? = null
    var teacherId: Int? = null
    var date: String? = null
    var beginTime: String? = null
    var endTime: String? = null
    var duration: String? = null
    var ecActivityId: Int? = null
    var ecCourseCalendarLessonId: Int? = null
    var ecCourseCalendarLessonName: String? = null
    var comment: String? = null
    var ordinal: Int? = null
    var roomId: Int? = null
    var buildingId: Int? = null
    var isTestPlanned: Boolean? = null
    var homeworksToGive: List<Int>? = null
    var homeworksToVerify: List<Int>? = null
    var ecScheduleId: Int? = null
    var lessonType: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any name not in options, which falls to the skipping branch.
      when (reader.selectName(options)) {
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
        }
        1 -> {
          ecGroupId = nullableIntAdapter.fromJson(reader)
        }
        2 -> {
          classUnitIds = nullableListOfIntAdapter.fromJson(reader)
        }
        3 -> {
          teacherId = nullableIntAdapter.fromJson(reader)
        }
        4 -> {
          date = nullableStringAdapter.fromJson(reader)
        }
        5 -> {
          beginTime = nullableStringAdapter.fromJson(reader)
        }
        6 -> {
          endTime = nullableStringAdapter.fromJson(reader)
        }
        7 -> {
          duration = nullableStringAdapter.fromJson(reader)
        }
        8 -> {
          ecActivityId = nullableIntAdapter.fromJson(reader)
        }
        9 -> {
          ecCourseCalendarLessonId = nullableIntAdapter.fromJson(reader)
        }
        10 -> {
          ecCourseCalendarLessonName = nullableStringAdapter.fromJson(reader)
        }
        11 -> {
          comment = nullableStringAdapter.fromJson(reader)
        }
        12 -> {
          ordinal = nullableIntAdapter.fromJson(reader)
        }
        13 -> {
          roomId = nullableIntAdapter.fromJson(reader)
        }
        14 -> {
          buildingId = nullableIntAdapter.fromJson(reader)
        }
        15 -> {
          isTestPlanned = nullableBooleanAdapter.fromJson(reader)
        }
        16 -> {
          homeworksToGive = nullableListOfIntAdapter.fromJson(reader)
        }
        17 -> {
          homeworksToVerify = nullableListOfIntAdapter.fromJson(reader)
        }
        18 -> {
          ecScheduleId = nullableIntAdapter.fromJson(reader)
        }
        19 -> {
          lessonType = nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be consumed, so that the next hasNext and selectName
          // see the following key; unknown keys are ignored rather than failing the parse.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace, which leaves the reader just after this object for whatever
    // adapter called this one.
    reader.endObject()
    // Named arguments bind each local to its parameter regardless of the constructor's parameter
    // order.
    return EcLessonScheduleItem(
        id = id,
        ecGroupId = ecGroupId,
        classUnitIds = classUnitIds,
        teacherId = teacherId,
        date = date,
        beginTime = beginTime,
        endTime = endTime,
        duration = duration,
        ecActivityId = ecActivityId,
        ecCourseCalendarLessonId = ecCourseCalendarLessonId,
        ecCourseCalendarLessonName = ecCourseCalendarLessonName,
        comment = comment,
        ordinal = ordinal,
        roomId = roomId,
        buildingId = buildingId,
        isTestPlanned = isTestPlanned,
        homeworksToGive = homeworksToGive,
        homeworksToVerify = homeworksToVerify,
        ecScheduleId = ecScheduleId,
        lessonType = lessonType
    )
  }

  /**
   * Every key is written even when its value is null. The delegate adapters emit JSON null, and
   * the writer's serializeNulls setting decides whether such pairs appear in the output.
   */
  override fun toJson(writer: JsonWriter, value_: EcLessonScheduleItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The key order here follows options but does not have to; reading back depends only on the
    // key strings.
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("ec_group_id")
    nullableIntAdapter.toJson(writer, value_.ecGroupId)
    writer.name("class_unit_ids")
    nullableListOfIntAdapter.toJson(writer, value_.classUnitIds)
    writer.name("teacher_id")
    nullableIntAdapter.toJson(writer, value_.teacherId)
    writer.name("date")
    nullableStringAdapter.toJson(writer, value_.date)
    writer.name("begin_time")
    nullableStringAdapter.toJson(writer, value_.beginTime)
    writer.name("end_time")
    nullableStringAdapter.toJson(writer, value_.endTime)
    writer.name("duration")
    nullableStringAdapter.toJson(writer, value_.duration)
    writer.name("ec_activity_id")
    nullableIntAdapter.toJson(writer, value_.ecActivityId)
    writer.name("ec_course_calendar_lesson_id")
    nullableIntAdapter.toJson(writer, value_.ecCourseCalendarLessonId)
    writer.name("ec_course_calendar_lesson_name")
    nullableStringAdapter.toJson(writer, value_.ecCourseCalendarLessonName)
    writer.name("comment")
    nullableStringAdapter.toJson(writer, value_.comment)
    writer.name("ordinal")
    nullableIntAdapter.toJson(writer, value_.ordinal)
    writer.name("room_id")
    nullableIntAdapter.toJson(writer, value_.roomId)
    writer.name("building_id")
    nullableIntAdapter.toJson(writer, value_.buildingId)
    writer.name("is_test_planned")
    nullableBooleanAdapter.toJson(writer, value_.isTestPlanned)
    writer.name("homeworks_to_give")
    nullableListOfIntAdapter.toJson(writer, value_.homeworksToGive)
    writer.name("homeworks_to_verify")
    nullableListOfIntAdapter.toJson(writer, value_.homeworksToVerify)
    writer.name("ec_schedule_id")
    nullableIntAdapter.toJson(writer, value_.ecScheduleId)
    writer.name("lesson_type")
    nullableStringAdapter.toJson(writer, value_.lessonType)
    writer.endObject()
  }
}
