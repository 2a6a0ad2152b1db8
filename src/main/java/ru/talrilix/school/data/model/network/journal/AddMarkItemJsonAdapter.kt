/*
 * Converts AddMarkItem to and from a JSON object with snake_case keys. fromJson reads each key
 * into a local variable and records in mask0 whether comment and pointDate were present. If both
 * were present it calls the normal constructor. Otherwise it calls a reflected default-argument
 * constructor, which is looked up once and kept in constructorRef. isExam, isPoint and
 * gradeOrigins must be present and non-null, while the three ids and weight accept null. toJson
 * writes all nine keys back.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AddMarkItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AddMarkItem>() {
    /**
     * selectName returns the position of a key in this list, and the when branches in fromJson
     * depend on those positions, so reordering the names means renumbering the branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("schedule_lesson_id",
        "student_profile_id", "control_form_id", "is_exam", "weight", "comment", "point_date",
        "is_point", "grade_origins")

    /**
     * One adapter serves scheduleLessonId, studentProfileId, controlFormId and weight, and all
     * four take JSON null as Kotlin null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "scheduleLessonId")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "isExam")

    /**
     * Shared by comment and pointDate, and a JSON null for either is rejected at its read site.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "comment")

    private val listOfGradeSystemAdapter: JsonAdapter<List<GradeSystem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, GradeSystem::class.java),
        emptySet(), "gradeOrigins")

    @Volatile
    private var constructorRef: Constructor<AddMarkItem>? = null

    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("AddMarkItem").append(')')
        }

    override fun fromJson(reader: JsonReader): AddMarkItem {
        var scheduleLessonId: Int? = null
        var studentProfileId: Int? = null
        var controlFormId: Int? = null
        var isExam: Boolean? = null
        var weight: Int? = null
        var comment: String? = null
        var pointDate: String? = null
        var isPoint: Boolean? = null
        var gradeOrigins: List<GradeSystem>? = null
        // Cleared bits mark the defaulted properties (comment, pointDate) that were read
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> scheduleLessonId = nullableIntAdapter.fromJson(reader)
                1 -> studentProfileId = nullableIntAdapter.fromJson(reader)
                2 -> controlFormId = nullableIntAdapter.fromJson(reader)
                // An explicit JSON null fails here with both the property name and the JSON key.
                // An absent is_exam is caught only later, by missingProperty when the constructor
                // arguments are built.
                3 -> isExam = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isExam",
                    "is_exam", reader)
                4 -> weight = nullableIntAdapter.fromJson(reader)
                5 -> {
                    comment = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("comment",
                    "comment", reader)
                    // -33 is ~32, so it clears bit 5, and comment is the parameter at zero-based
                    // position 5.
                    mask0 = mask0 and -33
                }
                6 -> {
                    pointDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pointDate",
                    "point_date", reader)
                    // -65 is ~64, so it clears bit 6, which matches pointDate's zero-based
                    // parameter position 6.
                    mask0 = mask0 and -65
                }
                7 -> isPoint = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isPoint",
                    "is_point", reader)
                8 -> gradeOrigins = listOfGradeSystemAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("gradeOrigins", "grade_origins", reader)
            }
        }
        reader.endObject()
        // -97 is ~(32 or 64), meaning both bits were cleared and both strings were read as
        // non-null, so the !! below cannot throw. For example, JSON with comment but no point_date
        // leaves mask0 at -33 and takes the else branch.
        return if (mask0 == -97) {
            AddMarkItem(
                scheduleLessonId = scheduleLessonId,
                studentProfileId = studentProfileId,
                controlFormId = controlFormId,
                isExam = isExam ?: throw Util.missingProperty("isExam", "is_exam", reader),
                weight = weight,
                comment = comment!!,
                pointDate = pointDate!!,
                isPoint = isPoint ?: throw Util.missingProperty("isPoint", "is_point", reader),
                gradeOrigins = gradeOrigins ?: throw Util.missingProperty("gradeOrigins",
                "grade_origins", reader)
            )
        } else {
            // Kotlin's default-argument constructor takes the nine declared parameters plus an int
            // mask and a marker. The types listed must match AddMarkItem's parameters exactly, or
            // the lookup throws.
            val localConstructor: Constructor<AddMarkItem> = this.constructorRef ?:
            AddMarkItem::class.java.getDeclaredConstructor(Int::class.javaObjectType,
            Int::class.javaObjectType, Int::class.javaObjectType, Boolean::class.javaPrimitiveType,
            Int::class.javaObjectType, String::class.java, String::class.java,
            Boolean::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
            ).apply {
                this@AddMarkItemJsonAdapter.constructorRef = this
            }
            // Absent strings are passed as null, and the constructor substitutes the default for
            // each parameter whose mask bit is still set. The required-property checks run while
            // the arguments are evaluated, so nothing is constructed when one fails.
            localConstructor.newInstance(
                scheduleLessonId,
                studentProfileId,
                controlFormId,
                isExam ?: throw Util.missingProperty("isExam", "is_exam", reader),
                weight,
                comment,
                pointDate,
                isPoint ?: throw Util.missingProperty("isPoint", "is_point", reader),
                gradeOrigins ?: throw Util.missingProperty("gradeOrigins", "grade_origins", reader),
                mask0,
                null
            )
        }
    }

    /**
     * A null value throws rather than writing JSON null, so callers that may hold null need the
     * nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: AddMarkItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All nine names are written in a fixed order. Whether a null id or weight appears as JSON
        // null or is dropped depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("schedule_lesson_id")
        nullableIntAdapter.toJson(writer, value_.scheduleLessonId)
        writer.name("student_profile_id")
        nullableIntAdapter.toJson(writer, value_.studentProfileId)
        writer.name("control_form_id")
        nullableIntAdapter.toJson(writer, value_.controlFormId)
        writer.name("is_exam")
        booleanAdapter.toJson(writer, value_.isExam)
        writer.name("weight")
        nullableIntAdapter.toJson(writer, value_.weight)
        writer.name("comment")
        stringAdapter.toJson(writer, value_.comment)
        writer.name("point_date")
        stringAdapter.toJson(writer, value_.pointDate)
        writer.name("is_point")
        booleanAdapter.toJson(writer, value_.isPoint)
        writer.name("grade_origins")
        listOfGradeSystemAdapter.toJson(writer, value_.gradeOrigins)
        writer.endObject()
    }
}
