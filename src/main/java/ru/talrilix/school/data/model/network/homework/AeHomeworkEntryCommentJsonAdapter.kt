/*
 * Converts an AeHomeworkEntryComment to and from a JSON object with snake_case keys through Moshi.
 * fromJson reads the object key by key, matches each key to an index in options, decodes the value
 * with one of two shared delegate adapters, and skips keys it does not know. toJson writes the
 * eight keys back in the same order. Both delegates are created once in the constructor and used
 * in both directions.
 */
package ru.talrilix.school.data.model.network.homework

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AeHomeworkEntryCommentJsonAdapter(moshi: Moshi) :
    JsonAdapter<AeHomeworkEntryComment>() {
    /**
     * The position of each name is the index that selectName returns, so this order must match the
     * branches in fromJson. For example, "id" is at index 4 and is handled by branch 4.
     */
    private val options: Options = Options.of(
        "ae_homework_entry_id", "comment", "created_at", "deleted_at", "id",
        "teacher_name", "updated_at", "user_id"
    )

    /**
     * Int::class.javaObjectType asks for the boxed Integer type, so a JSON null can decode to
     * null. One adapter serves aeHomeworkEntryId, id and userId.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(), "aeHomeworkEntryId"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "comment"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(AeHomeworkEntryComment)"
    }

    override fun fromJson(reader: JsonReader): AeHomeworkEntryComment {
        reader.beginObject()
        // Every field starts as null. A key missing from the JSON leaves that property null, and a
        // key that appears twice keeps its last value.
        var aeHomeworkEntryId: Int? = null
        var comment: String? = null
        var createdAt: String? = null
        var deletedAt: String? = null
        var id: Int? = null
        var teacherName: String? = null
        var updatedAt: String? = null
        var userId: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> aeHomeworkEntryId = nullableIntAdapter.fromJson(reader)
                1 -> comment = nullableStringAdapter.fromJson(reader)
                2 -> createdAt = nullableStringAdapter.fromJson(reader)
                3 -> deletedAt = nullableStringAdapter.fromJson(reader)
                4 -> id = nullableIntAdapter.fromJson(reader)
                5 -> teacherName = nullableStringAdapter.fromJson(reader)
                6 -> updatedAt = nullableStringAdapter.fromJson(reader)
                7 -> userId = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AeHomeworkEntryComment(
            aeHomeworkEntryId = aeHomeworkEntryId,
            comment = comment,
            createdAt = createdAt,
            deletedAt = deletedAt,
            id = id,
            teacherName = teacherName,
            updatedAt = updatedAt,
            userId = userId
        )
    }

    override fun toJson(writer: JsonWriter, value_: AeHomeworkEntryComment?) {
        // A null comment throws instead of being written as JSON null. A caller whose value can be
        // null has to wrap the adapter in nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every property is written in this fixed order, whatever its value.
        writer.name("ae_homework_entry_id")
        nullableIntAdapter.toJson(writer, value_.aeHomeworkEntryId)
        writer.name("comment")
        nullableStringAdapter.toJson(writer, value_.comment)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value_.createdAt)
        writer.name("deleted_at")
        nullableStringAdapter.toJson(writer, value_.deletedAt)
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("teacher_name")
        nullableStringAdapter.toJson(writer, value_.teacherName)
        writer.name("updated_at")
        nullableStringAdapter.toJson(writer, value_.updatedAt)
        writer.name("user_id")
        nullableIntAdapter.toJson(writer, value_.userId)
        writer.endObject()
    }
}
