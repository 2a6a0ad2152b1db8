/*
 * Converts AeHomework objects to and from JSON objects whose snake_case keys map one to one onto
 * its sixteen properties. fromJson matches each incoming key against the options table and passes
 * the value to a shared per-type adapter, which is built once from the Moshi instance. It builds
 * the object only after the whole JSON object has been read. toJson writes the same properties in
 * a fixed order with the same adapters. Every property is nullable, so no key is required and
 * absent keys stay null.
 */
package ru.talrilix.school.data.model.network.homework

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class AeHomeworkJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AeHomework>() {
  /**
   * A key's position here is the number fromJson's when branches on, so "id" at position 11 lands
   * in branch 11. Inserting or reordering a key shifts every later index, and the branches must be
   * renumbered to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ae_group_id",
      "ae_homework_entries",
      "ae_homework_entries_attributes",
      "ae_schedule_item_id",
      "ae_subject",
      "ae_subject_id",
      "created_at",
      "date_assigned_on",
      "date_prepared_for",
      "deleted_at",
      "deleted_by",
      "id",
      "is_required",
      "mark_required",
      "teacher_id",
      "updated_at")

  /**
   * One adapter serves every Int property: group, schedule item, subject, id and teacher. It reads
   * a JSON null as null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "aeGroupId")

  /**
   * Shared by both entry lists, ae_homework_entries and ae_homework_entries_attributes, which
   * decode into the same List<AeHomeworkEntry> type.
   */
  private val nullableListOfAeHomeworkEntryAdapter:
      JsonAdapter<List<AeHomeworkEntry>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AeHomeworkEntry::class.java),
      emptySet(), "aeHomeworkEntries")

  private val nullableAeSubjectAdapter: JsonAdapter<AeSubject?> =
      moshi.adapter(AeSubject::class.java, emptySet(), "aeSubject")

  /**
   * Reads every String property, so timestamps and dates stay as raw text and are not parsed here.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "createdAt")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isRequired")

  /**
   * The capacity 32 equals the result's length: 21 characters of prefix, 10 for AeHomework and 1
   * for the closing parenthesis.
   */
  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("AeHomework").append(')') }

  public override fun fromJson(reader: JsonReader): AeHomework {
    // Every slot starts null and stays null if its key never appears; when a key repeats, the last
    // value read wins.
    var aeGroupId: Int? = null
    var aeHomeworkEntries: List<AeHomeworkEntry>? = null
    var aeHomeworkEntriesAttributes: List<AeHomeworkEntry>? = null
    var aeScheduleItemId: Int? = null
    var aeSubject: AeSubject? = null
    var aeSubjectId: Int? = null
    var createdAt: String? = null
    var dateAssignedOn: String? = null
    var datePreparedFor: String? = null
    var deletedAt: String? = null
    var deletedBy: String? = null
    var id: Int? = null
    var isRequired: Boolean? = null
    var markRequired: Boolean? = null
    var teacherId: Int? = null
    var updatedAt: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for any key not listed there.
      when (reader.selectName(options)) {
        0 -> aeGroupId = nullableIntAdapter.fromJson(reader)
        1 -> aeHomeworkEntries = nullableListOfAeHomeworkEntryAdapter.fromJson(reader)
        2 -> aeHomeworkEntriesAttributes = nullableListOfAeHomeworkEntryAdapter.fromJson(reader)
        3 -> aeScheduleItemId = nullableIntAdapter.fromJson(reader)
        4 -> aeSubject = nullableAeSubjectAdapter.fromJson(reader)
        5 -> aeSubjectId = nullableIntAdapter.fromJson(reader)
        6 -> createdAt = nullableStringAdapter.fromJson(reader)
        7 -> dateAssignedOn = nullableStringAdapter.fromJson(reader)
        8 -> datePreparedFor = nullableStringAdapter.fromJson(reader)
        9 -> deletedAt = nullableStringAdapter.fromJson(reader)
        10 -> deletedBy = nullableStringAdapter.fromJson(reader)
        11 -> id = nullableIntAdapter.fromJson(reader)
        12 -> isRequired = nullableBooleanAdapter.fromJson(reader)
        13 -> markRequired = nullableBooleanAdapter.fromJson(reader)
        14 -> teacherId = nullableIntAdapter.fromJson(reader)
        15 -> updatedAt = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue also discards nested objects and arrays, so unknown keys of any shape are
          // passed over.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AeHomework(
        aeGroupId = aeGroupId,
        aeHomeworkEntries = aeHomeworkEntries,
        aeHomeworkEntriesAttributes = aeHomeworkEntriesAttributes,
        aeScheduleItemId = aeScheduleItemId,
        aeSubject = aeSubject,
        aeSubjectId = aeSubjectId,
        createdAt = createdAt,
        dateAssignedOn = dateAssignedOn,
        datePreparedFor = datePreparedFor,
        deletedAt = deletedAt,
        deletedBy = deletedBy,
        id = id,
        isRequired = isRequired,
        markRequired = markRequired,
        teacherId = teacherId,
        updatedAt = updatedAt,
    )
  }

  /**
   * Keys are written in the order below, whatever order they were read in. A null property is
   * passed to its adapter as JSON null, and whether its key then appears follows the writer's
   * serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: AeHomework?) {
    // Only the object itself must be non-null; wrapping this adapter with nullSafe() writes a null
    // AeHomework as JSON null instead of throwing.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ae_group_id")
    nullableIntAdapter.toJson(writer, value_.aeGroupId)
    writer.name("ae_homework_entries")
    nullableListOfAeHomeworkEntryAdapter.toJson(writer, value_.aeHomeworkEntries)
    writer.name("ae_homework_entries_attributes")
    nullableListOfAeHomeworkEntryAdapter.toJson(writer, value_.aeHomeworkEntriesAttributes)
    writer.name("ae_schedule_item_id")
    nullableIntAdapter.toJson(writer, value_.aeScheduleItemId)
    writer.name("ae_subject")
    nullableAeSubjectAdapter.toJson(writer, value_.aeSubject)
    writer.name("ae_subject_id")
    nullableIntAdapter.toJson(writer, value_.aeSubjectId)
    writer.name("created_at")
    nullableStringAdapter.toJson(writer, value_.createdAt)
    writer.name("date_assigned_on")
    nullableStringAdapter.toJson(writer, value_.dateAssignedOn)
    writer.name("date_prepared_for")
    nullableStringAdapter.toJson(writer, value_.datePreparedFor)
    writer.name("deleted_at")
    nullableStringAdapter.toJson(writer, value_.deletedAt)
    writer.name("deleted_by")
    nullableStringAdapter.toJson(writer, value_.deletedBy)
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("is_required")
    nullableBooleanAdapter.toJson(writer, value_.isRequired)
    writer.name("mark_required")
    nullableBooleanAdapter.toJson(writer, value_.markRequired)
    writer.name("teacher_id")
    nullableIntAdapter.toJson(writer, value_.teacherId)
    writer.name("updated_at")
    nullableStringAdapter.toJson(writer, value_.updatedAt)
    writer.endObject()
  }
}
