/*
 * Converts EcCourseCalendarPlan to and from JSON objects with Moshi, mapping snake_case keys onto
 * the plan's properties. fromJson walks the object key by key, sends each recognized key to the
 * adapter for its type, and builds the plan from the collected values. toJson writes all six keys
 * back in a fixed order. The child adapters are fetched once from the Moshi instance at
 * construction and shared by both directions, with one Int? adapter serving all four integer
 * fields.
 */
package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * [JsonAdapter] для [EcCourseCalendarPlan].
 */
class EcCourseCalendarPlanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EcCourseCalendarPlan>() {

  /**
   * Each name's position in this list is the branch number in fromJson's when, so any reordering
   * or insertion here must be mirrored there.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "ec_course_lesson_plan_id", "ec_group_id", "ec_group_name", "ec_activity_id",
      "ec_course_calendar_lessons")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "ecGroupName")

  /**
   * Lesson elements are decoded by whatever adapter the given Moshi instance supplies for
   * EcCourseCalendarLesson.
   */
  private val nullableListOfEcCourseCalendarLessonAdapter:
      JsonAdapter<List<EcCourseCalendarLesson>?> = moshi.adapter(Types.newParameterizedType(
      List::class.java, EcCourseCalendarLesson::class.java), emptySet(),
      "ecCourseCalendarLessons")

  override fun toString(): String = "GeneratedJsonAdapter(EcCourseCalendarPlan)"

  override fun fromJson(reader: JsonReader): EcCourseCalendarPlan? {
    // Keys absent from the JSON leave their variable null, so even an empty object yields a plan
    // with all fields null; a repeated key overwrites the earlier value.
    var id: Int? = null
    var ecCourseLessonPlanId: Int? = null
    var ecGroupId: Int? = null
    var ecGroupName: String? = null
    var ecActivityId: Int? = null
    var ecCourseCalendarLessons: List<EcCourseCalendarLesson>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = nullableIntAdapter.fromJson(reader)
        1 -> ecCourseLessonPlanId = nullableIntAdapter.fromJson(reader)
        2 -> ecGroupId = nullableIntAdapter.fromJson(reader)
        3 -> ecGroupName = nullableStringAdapter.fromJson(reader)
        4 -> ecActivityId = nullableIntAdapter.fromJson(reader)
        5 -> ecCourseCalendarLessons =
            nullableListOfEcCourseCalendarLessonAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return EcCourseCalendarPlan(
        id = id,
        ecCourseLessonPlanId = ecCourseLessonPlanId,
        ecGroupId = ecGroupId,
        ecGroupName = ecGroupName,
        ecActivityId = ecActivityId,
        ecCourseCalendarLessons = ecCourseCalendarLessons
    )
  }

  override fun toJson(writer: JsonWriter, value_: EcCourseCalendarPlan?) {
    // A null plan is rejected instead of being written as JSON null; callers that must emit null
    // use the nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("ec_course_lesson_plan_id")
    nullableIntAdapter.toJson(writer, value_.ecCourseLessonPlanId)
    writer.name("ec_group_id")
    nullableIntAdapter.toJson(writer, value_.ecGroupId)
    writer.name("ec_group_name")
    nullableStringAdapter.toJson(writer, value_.ecGroupName)
    writer.name("ec_activity_id")
    nullableIntAdapter.toJson(writer, value_.ecActivityId)
    writer.name("ec_course_calendar_lessons")
    nullableListOfEcCourseCalendarLessonAdapter.toJson(writer,
        value_.ecCourseCalendarLessons)
    writer.endObject()
  }
}
