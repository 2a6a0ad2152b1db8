/*
 * Converts HomeworkEntryComment objects to and from JSON with Moshi, mapping the keys
 * homework_entry_id, teacher_name and user_id to their Kotlin properties. fromJson reads keys in
 * any order into locals and ignores unknown keys. It then builds the object through the primary
 * constructor, or through the reflective default-argument constructor cached in constructorRef
 * when comment was absent. toJson writes all five keys in a fixed order. id and homework_entry_id
 * are required and non-null, and the other three accept null.
 */
package ru.talrilix.school.data.model.network.homework

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HomeworkEntryCommentJsonAdapter(moshi: Moshi) : JsonAdapter<HomeworkEntryComment>() {
    /**
     * Looked up lazily on first use; if two threads race, both store the same constructor, so the
     * later write only repeats the earlier one.
     */
    @Volatile
    private var constructorRef: Constructor<HomeworkEntryComment>? = null
    /**
     * The order here is what selectName returns below: 0 for id up to 4 for user_id, and -1 for
     * any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "comment",
            "homework_entry_id", "teacher_name", "user_id")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "comment")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "userId")

    override fun toString(): String = "GeneratedJsonAdapter(HomeworkEntryComment)"

    override fun fromJson(reader: JsonReader): HomeworkEntryComment {
        // Starts with all bits set; reading comment clears bit 1, the only parameter the mask
        // tracks, so a set bit tells the constructor to use comment's default.
        var localMask = -1
        var id: Int? = null
        var comment: String? = null
        var homeworkEntryId: Int? = null
        var teacherName: String? = null
        var userId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for a required Int fails here, while an absent key fails later
                // through missingProperty.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    comment = nullableStringAdapter.fromJson(reader)
                    localMask = localMask and 0xfffffffd.toInt()
                }
                2 -> homeworkEntryId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("homeworkEntryId", "homework_entry_id", reader)
                3 -> teacherName = nullableStringAdapter.fromJson(reader)
                4 -> userId = nullableIntAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Example: with comment present, the mask becomes -1 and 0xfffffffd, which is 0xfffffffd,
        // so the primary constructor runs; without comment, the mask stays -1 and the else branch
        // runs.
        if (localMask == 0xfffffffd.toInt()) {
            return HomeworkEntryComment(
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    comment = comment,
                    homeworkEntryId = homeworkEntryId ?: throw Util.missingProperty("homeworkEntryId",
                            "homework_entry_id", reader),
                    teacherName = teacherName,
                    userId = userId
            )
        } else {
            var localConstructor = constructorRef
            if (localConstructor == null) {
                localConstructor = HomeworkEntryComment::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        String::class.java, Int::class.javaPrimitiveType, String::class.java,
                        Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // The mask follows the five values so the default-argument constructor fills comment
            // from its default when bit 1 is set; the trailing null fills the marker slot.
            return localConstructor!!.newInstance(id ?: throw Util.missingProperty("id", "id", reader),
                    comment,
                    homeworkEntryId ?: throw Util.missingProperty("homeworkEntryId", "homework_entry_id", reader),
                    teacherName, userId, localMask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: HomeworkEntryComment?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("comment")
        nullableStringAdapter.toJson(writer, value.comment)
        writer.name("homework_entry_id")
        intAdapter.toJson(writer, value.homeworkEntryId)
        writer.name("teacher_name")
        nullableStringAdapter.toJson(writer, value.teacherName)
        writer.name("user_id")
        nullableIntAdapter.toJson(writer, value.userId)
        writer.endObject()
    }
}
