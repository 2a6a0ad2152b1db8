/*
 * Converts a Lesson to and from a JSON object with snake_case keys, using Moshi's streaming reader
 * and writer. The constructor asks the supplied Moshi for one child adapter per field shape, and
 * both directions hand each value to those shared adapters. fromJson collects fields into nullable
 * locals in whatever order the keys arrive. It then checks that id, lesson_id and date were
 * present before building the Lesson, while toJson writes all fifteen keys in a fixed order.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ru.talrilix.school.data.model.network.diary.HomeWork

class LessonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Lesson>() {
    /**
     * Key order matters because selectName returns the index of the matched key here, and
     * fromJson's when branches 0 to 14 rely on that index. Inserting or reordering a key shifts
     * every branch after it, and names not in the list yield -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "lesson_id",
            "lesson_schedule_item_id",
            "period_id",
            "period_color",
            "lesson_type",
            "is_attestation",
            "ordinal",
            "study_ordinal",
            "homeworks_to_give",
            "homeworks_to_check",
            "date",
            "begin_time",
            "test",
            "lesson_name"
        )

    /**
     * Non-null Int adapter shared by id and lessonId; the "id" label is passed to Moshi with the
     * request, but the adapter is still reused for lessonId.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "id"
    )

    /**
     * javaObjectType requests the boxed Integer type so JSON null is accepted; shared by
     * lessonScheduleItemId, periodId, ordinal and studyOrdinal.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "lessonScheduleItemId"
    )

    /**
     * Shared by periodColor, lessonType and lessonName.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "periodColor"
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "isAttestation"
    )

    private val nullableListOfHomeWorkAdapter: JsonAdapter<List<HomeWork>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java, HomeWork::class.java
        ), emptySet(),
        "homeworksToGive"
    )

    /**
     * Same element type as nullableListOfIntAdapter below; the two differ only in declared
     * nullability, and fromJson rejects a null result for date.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java, Int::class.javaObjectType
        ), emptySet(),
        "date"
    )

    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java, Int::class.javaObjectType
        ),
        emptySet(),
        "beginTime"
    )

    private val nullableTestAdapter: JsonAdapter<Test?> = moshi.adapter(
        Test::class.java, emptySet(), "test"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(Lesson)"
    }

    /**
     * Each local starts null so that after the loop null means the key never appeared; a repeated
     * key overwrites the earlier value. For {"id": 5, "lesson_id": 7, "date": [1, 2], "extra": 0}
     * the result has id 5, lessonId 7 and date [1, 2], every optional field is null, and "extra"
     * is skipped.
     */
    override fun fromJson(reader: JsonReader): Lesson {
        var id: Int? = null
        var lessonId: Int? = null

        var lessonScheduleItemId: Int? = null
        var periodId: Int? = null
        var periodColor: String? = null
        var lessonType: String? = null
        var isAttestation: Boolean? = null
        var ordinal: Int? = null
        var studyOrdinal: Int? = null

        var homeworksToGive: List<HomeWork>? = null
        var homeworksToCheck: List<HomeWork>? = null

        var date: List<Int>? = null
        var beginTime: List<Int>? = null

        var test: Test? = null
        var lessonName: String? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {

                // A JSON null for a required key fails at once via unexpectedNull, naming both the
                // Kotlin property and the JSON key.
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull( "id", "id", reader)

                1 -> lessonId = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull( "lessonId", "lesson_id", reader)

                2 -> lessonScheduleItemId = nullableIntAdapter.fromJson(reader)

                3 -> periodId = nullableIntAdapter.fromJson(reader)
                4 -> periodColor = nullableStringAdapter.fromJson(reader)
                5 -> lessonType = nullableStringAdapter.fromJson(reader)
                6 -> isAttestation = nullableBooleanAdapter.fromJson(reader)
                7 -> ordinal = nullableIntAdapter.fromJson(reader)
                8 -> studyOrdinal = nullableIntAdapter.fromJson(reader)

                9 -> homeworksToGive = nullableListOfHomeWorkAdapter.fromJson(reader)
                10 -> homeworksToCheck = nullableListOfHomeWorkAdapter.fromJson(reader)

                11 -> date = listOfIntAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull( "date", "date", reader)
                12 -> beginTime = nullableListOfIntAdapter.fromJson(reader)

                13 -> test = nullableTestAdapter.fromJson(reader)
                14 -> lessonName = nullableStringAdapter.fromJson(reader)

                -1 -> {
                    // Unknown keys are consumed, name and value together, so the reader stays
                    // aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // A required key that never arrived fails here with missingProperty rather than in the
        // loop. Arguments are positional, so their order must match Lesson's constructor.
        return Lesson(
            id ?: throw Util.missingProperty( "id", "id", reader),
            lessonId ?: throw Util.missingProperty("lessonId", "lesson_id", reader),
            lessonScheduleItemId,
            periodId,
            periodColor,
            lessonType,
            isAttestation,
            ordinal,
            studyOrdinal,
            homeworksToGive,
            homeworksToCheck,
            date ?: throw Util.missingProperty("date", "date", reader),
            beginTime,
            test,
            lessonName
        )
    }

    /**
     * Rejects a null Lesson outright, and the message points callers to nullSafe() for writing
     * null. Keys go out in the same order as options, and nullable fields pass through the
     * nullable adapters, so how a null field appears depends on those adapters and the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: Lesson?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(
            writer, value_.id
        )
        writer.name("lesson_id")
        intAdapter.toJson(
            writer, value_.lessonId
        )
        writer.name("lesson_schedule_item_id")
        nullableIntAdapter.toJson(
            writer, value_.lessonScheduleItemId
        )
        writer.name("period_id")
        nullableIntAdapter.toJson(
            writer, value_.periodId
        )
        writer.name("period_color")
        nullableStringAdapter.toJson(
            writer, value_.periodColor
        )
        writer.name("lesson_type")
        nullableStringAdapter.toJson(
            writer, value_.lessonType
        )
        writer.name("is_attestation")
        nullableBooleanAdapter.toJson(
            writer, value_.isAttestation
        )
        writer.name("ordinal")
        nullableIntAdapter.toJson(
            writer, value_.ordinal
        )
        writer.name("study_ordinal")
        nullableIntAdapter.toJson(
            writer, value_.studyOrdinal
        )
        writer.name("homeworks_to_give")
        nullableListOfHomeWorkAdapter.toJson(
            writer, value_.homeworksToGive
        )
        writer.name("homeworks_to_check")
        nullableListOfHomeWorkAdapter.toJson(
            writer, value_.homeworksToCheck
        )
        writer.name("date")
        listOfIntAdapter.toJson(
            writer, value_.date
        )
        writer.name("begin_time")
        nullableListOfIntAdapter.toJson(
            writer, value_.beginTime
        )
        writer.name("test")
        nullableTestAdapter.toJson(
            writer, value_.test
        )
        writer.name("lesson_name")
        nullableStringAdapter.toJson(
            writer, value_.lessonName
        )
        writer.endObject()
    }
}
