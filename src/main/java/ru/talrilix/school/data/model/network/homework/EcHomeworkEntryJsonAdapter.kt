/*
 * Converts one homework-entry JSON object to and from EcHomeworkEntry using Moshi. All field
 * adapters are fetched from the supplied Moshi once, at construction, and reused on every call.
 * fromJson matches each name against options by index, collects the values in locals and then
 * builds the object; toJson writes every property back under the same snake_case names. In
 * fromJson only attachment_ids must be present and non-null, and student_ids is the one property
 * whose absence lets the class's own default apply, tracked through a bit mask. For that default
 * case a reflectively found constructor is looked up once and cached across calls.
 */
package ru.talrilix.school.data.model.network.homework

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import ru.talrilix.school.data.model.ui.tech_support.AttachmentResponseModel

/**
 * One instance serves every call, and its only mutable state is constructorRef.
 */
class EcHomeworkEntryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EcHomeworkEntry>() {

    @Volatile
    private var constructorRef: Constructor<EcHomeworkEntry>? = null

    /**
     * Each name's position is the index selectName returns, so the when branches in fromJson must
     * follow this order; inserting or reordering a name shifts every branch after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "created_at",
        "updated_at",
        "deleted_at",
        "homework_id",
        "description",
        "duration",
        "no_duration",
        "homework", "attachments", "student_ids",
        "attachment_ids",
        "long_term",
        "books",
        "tests",
        "scripts",
        "homework_entry_comments"
    )

    /**
     * The last argument of each adapter call is the Kotlin property name Moshi uses in lookup
     * error messages; the boxed Int type lets a JSON null come back as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "createdAt")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "noDuration")
    private val nullableEcHomeworkAdapter: JsonAdapter<EcHomework?> =
        moshi.adapter(EcHomework::class.java, emptySet(), "homework")
    private val nullableListOfAttachmentResponseModelAdapter: JsonAdapter<List<AttachmentResponseModel>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                AttachmentResponseModel::class.java
            ), emptySet(), "attachments"
        )
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Int::class.javaObjectType
            ), emptySet(), "studentIds"
        )
    /**
     * This has the same element type as nullableListOfIntAdapter; the separate field only marks
     * attachment_ids as non-nullable, and fromJson enforces that with its own null checks.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Int::class.javaObjectType
            ), emptySet(), "attachmentIds"
        )


    private val nullableListOfHomeworkEntryCommentAdapter: JsonAdapter<List<HomeworkEntryComment>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                HomeworkEntryComment::class.java
            ), emptySet(), "homeworkEntryComments"
        )

    override fun toString(): String = "GeneratedJsonAdapter(EcHomeworkEntry)"

    /**
     * Absent properties stay null, and when a name repeats, the later value overwrites the earlier
     * one.
     */
    override fun fromJson(reader: JsonReader): EcHomeworkEntry {
        reader.beginObject()
        // Bit 10 is cleared once student_ids is read; a set bit makes the constructor use its default.
        var mask0 = -1
        var id: Int? = null
        var createdAt: String? = null
        var updatedAt: String? = null
        var deletedAt: String? = null
        var homeworkId: Int? = null
        var description: String? = null
        var duration: Int? = null
        var noDuration: Boolean? = null
        var homework: EcHomework? = null
        var attachments: List<AttachmentResponseModel>? = null
        var studentIds: List<Int>? = null
        var attachmentIds: List<Int>? = null
        var longTerm: Boolean? = null
        var books: String? = null
        var tests: String? = null
        var scripts: String? = null
        var homeworkEntryComments: List<HomeworkEntryComment>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Names not in options come back as -1 and are skipped together with their
                    // value, whether it is a scalar, array or object, so unknown fields do not
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> id = nullableIntAdapter.fromJson(reader)
                1 -> createdAt = nullableStringAdapter.fromJson(reader)
                2 -> updatedAt = nullableStringAdapter.fromJson(reader)
                3 -> deletedAt = nullableStringAdapter.fromJson(reader)
                4 -> homeworkId = nullableIntAdapter.fromJson(reader)
                5 -> description = nullableStringAdapter.fromJson(reader)
                6 -> duration = nullableIntAdapter.fromJson(reader)
                7 -> noDuration = nullableBooleanAdapter.fromJson(reader)
                8 -> homework = nullableEcHomeworkAdapter.fromJson(reader)
                9 -> attachments = nullableListOfAttachmentResponseModelAdapter.fromJson(reader)
                10 -> {
                    studentIds =
                        nullableListOfIntAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // reaches the constructor as null instead of being replaced by the default.
                    mask0 = mask0 and 0xfffffbff.toInt()
                }

                // An explicit null here fails at once with unexpectedNull, while a missing key is
                // caught after the loop with missingProperty instead.
                11 -> attachmentIds = listOfIntAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("attachmentIds", "attachment_ids", reader)

                12 -> longTerm = nullableBooleanAdapter.fromJson(reader)
                13 -> books = nullableStringAdapter.fromJson(reader)
                14 -> tests = nullableStringAdapter.fromJson(reader)
                15 -> scripts = nullableStringAdapter.fromJson(reader)
                16 -> {
                    homeworkEntryComments =
                        nullableListOfHomeworkEntryCommentAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // Equality with exactly this value means student_ids was read, so no default is needed and
        // the ordinary constructor is called; if mask0 is still -1, the key was absent and the
        // else branch runs.
        if (mask0 == 0xfffffbff.toInt()) {
            return EcHomeworkEntry(
                id, createdAt, updatedAt, deletedAt,
                homeworkId, description, duration, noDuration, homework, attachments, studentIds,
                attachmentIds ?: throw Util.missingProperty("attachmentIds", "attachment_ids", reader),
                longTerm, books, tests, scripts, homeworkEntryComments
            )
        } else {
            // The parameter list mirrors the primary constructor followed by an Int mask and the
            // DEFAULT_CONSTRUCTOR_MARKER type, the shape Kotlin gives the synthetic constructor it
            // uses for default arguments; changing a property's type or order in EcHomeworkEntry
            // requires changing this list.
            val localConstructor: Constructor<EcHomeworkEntry> = this.constructorRef
                ?: EcHomeworkEntry::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType, String::class.java, String::class.java, String::class.java,
                    Int::class.javaObjectType, String::class.java, Int::class.javaObjectType,
                    Boolean::class.javaObjectType, EcHomework::class.java, List::class.java, List::class.java,
                    List::class.java, Boolean::class.javaObjectType, String::class.java, String::class.java,
                    String::class.java, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Bit 10 of mask0 is still set here, which tells the constructor to apply the default
            // for studentIds; the trailing null fills the marker slot.
            return localConstructor.newInstance(
                id, createdAt, updatedAt, deletedAt,
                homeworkId, description, duration, noDuration, homework, attachments, studentIds,
                attachmentIds ?: throw Util.missingProperty("attachmentIds", "attachment_ids", reader),
                longTerm, books, tests, scripts, homeworkEntryComments,
                mask0, null
            )
        }
    }

    /**
     * Writes all seventeen properties in the same order as options; whether null-valued ones
     * appear in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: EcHomeworkEntry?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value_.createdAt)
        writer.name("updated_at")
        nullableStringAdapter.toJson(writer, value_.updatedAt)
        writer.name("deleted_at")
        nullableStringAdapter.toJson(writer, value_.deletedAt)
        writer.name("homework_id")
        nullableIntAdapter.toJson(writer, value_.homeworkId)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("duration")
        nullableIntAdapter.toJson(writer, value_.duration)
        writer.name("no_duration")
        nullableBooleanAdapter.toJson(writer, value_.noDuration)
        writer.name("homework")
        nullableEcHomeworkAdapter.toJson(writer, value_.homework)
        writer.name("attachments")
        nullableListOfAttachmentResponseModelAdapter.toJson(writer, value_.attachments)
        writer.name("student_ids")
        nullableListOfIntAdapter.toJson(writer, value_.studentIds)
        writer.name("attachment_ids")
        listOfIntAdapter.toJson(writer, value_.attachmentIds)
        writer.name("long_term")
        // The long_term key maps to the property isLongTerm, though fromJson holds it in a local
        // named longTerm.
        nullableBooleanAdapter.toJson(writer, value_.isLongTerm)
        writer.name("books")
        nullableStringAdapter.toJson(writer, value_.books)
        writer.name("tests")
        nullableStringAdapter.toJson(writer, value_.tests)
        writer.name("scripts")
        nullableStringAdapter.toJson(writer, value_.scripts)
        writer.name("homework_entry_comments")
        nullableListOfHomeworkEntryCommentAdapter.toJson(writer, value_.homeworkEntryComments)
        writer.endObject()
    }
}
