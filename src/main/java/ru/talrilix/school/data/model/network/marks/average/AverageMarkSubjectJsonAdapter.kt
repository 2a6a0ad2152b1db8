/*
 * Converts AverageMarkSubject to and from a JSON object with the keys subject_id, subject_name,
 * periods and year_avg. Each value is handed to a Moshi adapter fetched once in the constructor.
 * fromJson records in a bitmask which keys appeared. If all four appeared, it calls the ordinary
 * constructor. Otherwise it calls Kotlin's synthetic default-argument constructor through
 * reflection, so absent properties take their declared defaults. That constructor is looked up on
 * first need and cached. toJson writes every key in a fixed order, null values included.
 */
package ru.talrilix.school.data.model.network.marks.average

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class AverageMarkSubjectJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AverageMarkSubject>() {


    /**
     * The position of each name is the index selectName returns (subject_id 0 through year_avg 3),
     * so reordering this list breaks the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("subject_id",
        "subject_name", "periods", "year_avg")


    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "subjectId")


    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "subjectName")


    private val nullableListOfAverageMarkPeriodAdapter:
            JsonAdapter<List<AverageMarkPeriod>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        AverageMarkPeriod::class.java), emptySet(), "periods")


    private val nullableListOfAverageMarkAdapter:
            JsonAdapter<List<AverageMark>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        AverageMark::class.java), emptySet(), "yearAvg")

    /**
     * The volatile field publishes the looked-up constructor to other threads. Two threads racing
     * only repeat the lookup.
     */
    @Volatile
    @Suppress("DEPRECATION")
    private var constructorRef: Constructor<AverageMarkSubject>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "AverageMarkSubject" + ')'
    }

    override fun fromJson(reader: JsonReader): AverageMarkSubject {
        var subjectId: Int? = null
        var subjectName: String? = null
        var periods: List<AverageMarkPeriod>? = null
        var yearAvg: List<AverageMark>? = null

        // Each cleared bit marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    subjectId = nullableIntAdapter.fromJson(reader)
                    // Each present key clears its own bit. For example, subject_id plus year_avg
                    // leaves the mask at 0xfffffff6.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    subjectName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    periods = nullableListOfAverageMarkPeriodAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    yearAvg = nullableListOfAverageMarkAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                -1 -> {
                    // Unknown keys are skipped, name and value, so extra server fields do not fail
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All four low bits are cleared only when every key appeared, even with an explicit null.
        if (mask0 == 0xfffffff0.toInt()) {
            return AverageMarkSubject(
                subjectId = subjectId,
                subjectName = subjectName,
                periods = periods,
                yearAvg = yearAvg
            )
        } else {

            @Suppress("DEPRECATION")
            val localConstructor = this.constructorRef
            // The cached reference is read once into a local, so the null check and the later use
            // see the same value.
            val constructorToUse: Constructor<AverageMarkSubject> = if (localConstructor ==
                null) {
                // The synthetic signature is the four properties, an int bitmask, then a
                // DefaultConstructorMarker. A bit still set tells it to use that parameter's
                // default.
                val newConstructor: Constructor<AverageMarkSubject> =
                    AverageMarkSubject::class.java.getDeclaredConstructor(
                        Int::class.javaObjectType, String::class.java,
                        List::class.java, List::class.java, Int::class.javaPrimitiveType,
                        DefaultConstructorMarker::class.java)
                this.constructorRef = newConstructor
                newConstructor
            } else {
                localConstructor
            }
            // A missing periods key leaves bit 2 set, so its default applies. Every default here
            // is null, so the result matches passing the null locals directly.
            return constructorToUse.newInstance(subjectId, subjectName, periods, yearAvg, mask0, null)
        }
    }


    override fun toJson(writer: JsonWriter, value_: AverageMarkSubject?) {
        if (value_ == null) {
            // A null value is rejected; callers that need null support must use the nullSafe
            // wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("subject_id")
        nullableIntAdapter.toJson(writer, value_.subjectId)
        writer.name("subject_name")
        nullableStringAdapter.toJson(writer, value_.subjectName)
        writer.name("periods")
        nullableListOfAverageMarkPeriodAdapter.toJson(writer, value_.periods)
        writer.name("year_avg")
        nullableListOfAverageMarkAdapter.toJson(writer, value_.yearAvg)
        writer.endObject()
    }
}
