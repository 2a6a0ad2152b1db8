/*
 * Converts HomeworkEntryCommentRequest to and from JSON with Moshi. fromJson collects the six keys
 * into locals, skips unknown ones, and records in localMask which of the five optional properties
 * appeared. homework_entry is the only required key and must be a non-null object. If all five
 * optional keys appeared, the primary constructor is called directly; otherwise a reflective
 * default-argument constructor, cached in constructorRef, lets the absent properties take their
 * declared null defaults. toJson writes all six keys in declaration order.
 */
package ru.talrilix.school.data.model.network.homework

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HomeworkEntryCommentRequestJsonAdapter(moshi: Moshi) : JsonAdapter<HomeworkEntryCommentRequest>() {
    /**
     * Filled on first use of the default path; concurrent first calls each look up and store the
     * same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<HomeworkEntryCommentRequest>? = null
    private val options: JsonReader.Options = JsonReader.Options.of("id", "user_id",
            "homework_entry_id", "comment", "teacher_name", "homework_entry")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "comment")
    private val homeworkEntryRequestAdapter: JsonAdapter<HomeworkEntryRequest> =
            moshi.adapter(HomeworkEntryRequest::class.java, emptySet(), "homeworkEntryRequest")

    override fun toString(): String = "GeneratedJsonAdapter(HomeworkEntryCommentRequest)"

    override fun fromJson(reader: JsonReader): HomeworkEntryCommentRequest {
        // A set bit n means option n was not seen: id clears bit 0, user_id bit 1,
        // homework_entry_id bit 2, comment bit 3 and teacher_name bit 4.
        var localMask = -1
        var id: Int? = null
        var userId: Int? = null
        var homeworkEntryId: Int? = null
        var comment: String? = null
        var teacherName: String? = null
        var homeworkEntryRequest: HomeworkEntryRequest? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still clears the bit, so the property is set to null
                    // rather than defaulted; the result is null either way, since every default
                    // here is null.
                    id = nullableIntAdapter.fromJson(reader)
                    localMask = localMask and 0xfffffffe.toInt()
                }
                1 -> {
                    userId = nullableIntAdapter.fromJson(reader)
                    localMask = localMask and 0xfffffffd.toInt()
                }
                2 -> {
                    homeworkEntryId = nullableIntAdapter.fromJson(reader)
                    localMask = localMask and 0xfffffffb.toInt()
                }
                3 -> {
                    comment = nullableStringAdapter.fromJson(reader)
                    localMask = localMask and 0xfffffff7.toInt()
                }
                4 -> {
                    teacherName = nullableStringAdapter.fromJson(reader)
                    localMask = localMask and 0xffffffef.toInt()
                }
                // Parsing of the nested object is delegated to the adapter Moshi supplies for
                // HomeworkEntryRequest; a JSON null is rejected at once.
                5 -> homeworkEntryRequest = homeworkEntryRequestAdapter.fromJson(reader) ?: throw Util.unexpectedNull("homeworkEntryRequest", "homework_entry", reader)
            }
        }
        reader.endObject()
        // 0xffffffe0 is -1 with bits 0 to 4 cleared, meaning every optional key appeared.
        if (localMask == 0xffffffe0.toInt()) {
            return HomeworkEntryCommentRequest(
                    id = id,
                    userId = userId,
                    homeworkEntryId = homeworkEntryId,
                    comment = comment,
                    teacherName = teacherName,
                    homeworkEntryRequest = homeworkEntryRequest ?: throw Util.missingProperty("homeworkEntryRequest", "homework_entry", reader)
            )
        } else {
            var localConstructor = constructorRef
            if (localConstructor == null) {
                localConstructor = HomeworkEntryCommentRequest::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                        Int::class.javaObjectType, Int::class.javaObjectType, String::class.java, String::class.java,
                        HomeworkEntryRequest::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // Example: JSON with only id, comment and homework_entry leaves the mask at
            // 0xfffffff6, so bits 1, 2 and 4 tell the constructor to use the defaults for userId,
            // homeworkEntryId and teacherName.
            return localConstructor!!.newInstance(id, userId, homeworkEntryId, comment, teacherName,
                    homeworkEntryRequest ?: throw Util.missingProperty("homeworkEntryRequest", "homework_entry", reader),
                    localMask,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value: HomeworkEntryCommentRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        // Nulls are passed to the value adapters unchanged; whether null keys appear in the output
        // depends on the writer's serializeNulls setting.
        nullableIntAdapter.toJson(writer, value.id)
        writer.name("user_id")
        nullableIntAdapter.toJson(writer, value.userId)
        writer.name("homework_entry_id")
        nullableIntAdapter.toJson(writer, value.homeworkEntryId)
        writer.name("comment")
        nullableStringAdapter.toJson(writer, value.comment)
        writer.name("teacher_name")
        nullableStringAdapter.toJson(writer, value.teacherName)
        writer.name("homework_entry")
        homeworkEntryRequestAdapter.toJson(writer, value.homeworkEntryRequest)
        writer.endObject()
    }
}
