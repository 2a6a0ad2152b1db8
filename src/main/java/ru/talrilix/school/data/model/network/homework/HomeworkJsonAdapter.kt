/*
 * Reads and writes Homework as a JSON object whose keys are snake_case, using Moshi. One delegate
 * adapter per value type is built once in the constructor and shared by every field of that type.
 * fromJson matches each key to its index in options, stores the value in a nullable local and then
 * builds Homework from all eleven. toJson writes the same eleven keys in a fixed order.
 */
package ru.talrilix.school.data.model.network.homework

import ru.talrilix.school.data.model.network.Subject

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused")
class HomeworkJsonAdapter(moshi: Moshi) : JsonAdapter<Homework>() {

  /**
   * The position of each name is the index that selectName returns, and the when branches in
   * fromJson depend on it. For example "subject" is 7 and "homework_entries" is 10, so inserting a
   * name shifts every index after it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "id", "date_assigned_on", "date_prepared_for", "group_id", "is_required",
    "mark_required", "is_class_room_job", "subject", "subject_id", "teacher_id",
    "homework_entries")

  /**
   * The boxed Integer type is used so that the result is Int? rather than a primitive. The same
   * adapter serves id, group_id, subject_id and teacher_id.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
    emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
    emptySet(), "dateAssignedOn")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
    emptySet(), "isRequired")

  private val nullableSubjectAdapter: JsonAdapter<Subject?> = moshi.adapter(Subject::class.java,
    emptySet(), "subject")

  /**
   * The type is built as List<HomeworkEntry> so that Moshi can resolve the element adapter for the
   * entries array.
   */
  private val nullableListOfHomeworkEntryAdapter: JsonAdapter<List<HomeworkEntry>?> =
    moshi.adapter(com.squareup.moshi.Types.newParameterizedType(List::class.java,
      HomeworkEntry::class.java), emptySet(), "homeworkEntries")

  override fun toString(): String = "GeneratedJsonAdapter(Homework)"

  override fun fromJson(reader: JsonReader): Homework {
    reader.beginObject()

    // Every local starts as null, so a key absent from the JSON leaves that Homework property
    // null. If a key appears twice, the later value overwrites the earlier one.
    var id: Int? = null
    var dateAssignedOn: String? = null
    var datePreparedFor: String? = null
    var groupId: Int? = null
    var isRequired: Boolean? = null
    var markRequired: Boolean? = null
    var isClassRoomJob: Boolean? = null
    var subject: Subject? = null
    var subjectId: Int? = null
    var teacherId: Int? = null
    var homeworkEntries: List<HomeworkEntry>? = null

    while (reader.hasNext()) {
      // selectName returns -1 for any key that is not in options.
      when (reader.selectName(options)) {
        0 -> id = nullableIntAdapter.fromJson(reader)
        1 -> dateAssignedOn = nullableStringAdapter.fromJson(reader)
        2 -> datePreparedFor = nullableStringAdapter.fromJson(reader)
        3 -> groupId = nullableIntAdapter.fromJson(reader)
        4 -> isRequired = nullableBooleanAdapter.fromJson(reader)
        5 -> markRequired = nullableBooleanAdapter.fromJson(reader)
        6 -> isClassRoomJob = nullableBooleanAdapter.fromJson(reader)
        7 -> subject = nullableSubjectAdapter.fromJson(reader)
        8 -> subjectId = nullableIntAdapter.fromJson(reader)
        9 -> teacherId = nullableIntAdapter.fromJson(reader)
        10 -> homeworkEntries = nullableListOfHomeworkEntryAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed: skipName consumes the unknown key, and skipValue consumes its
          // whole value, including nested objects, so the next selectName lands on a name.
          reader.skipValue()
        }
      }
    }
    // The loop stops only when hasNext reports no more names, so this consumes the closing brace
    // that matches beginObject.
    reader.endObject()
    return Homework(id, dateAssignedOn, datePreparedFor, groupId, isRequired,
      markRequired, isClassRoomJob, subject, subjectId, teacherId, homeworkEntries)
  }

  override fun toJson(writer: JsonWriter, value_: Homework?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // The keys are the same strings as in options, so fromJson can read this output back into an
    // equal Homework.
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)

    writer.name("date_assigned_on")
    nullableStringAdapter.toJson(writer, value_.dateAssignedOn)

    writer.name("date_prepared_for")
    nullableStringAdapter.toJson(writer, value_.datePreparedFor)

    writer.name("group_id")
    nullableIntAdapter.toJson(writer, value_.groupId)

    writer.name("is_required")
    nullableBooleanAdapter.toJson(writer, value_.isRequired)

    writer.name("mark_required")
    nullableBooleanAdapter.toJson(writer, value_.markRequired)

    writer.name("is_class_room_job")
    nullableBooleanAdapter.toJson(writer, value_.isClassRoomJob)

    writer.name("subject")
    nullableSubjectAdapter.toJson(writer, value_.subject)

    writer.name("subject_id")
    nullableIntAdapter.toJson(writer, value_.subjectId)

    writer.name("teacher_id")
    nullableIntAdapter.toJson(writer, value_.teacherId)

    writer.name("homework_entries")
    nullableListOfHomeworkEntryAdapter.toJson(writer, value_.homeworkEntries)

    writer.endObject()
  }
}
