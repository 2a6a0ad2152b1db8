/*
 * Reads and writes Progress JSON through Moshi. Each recognised key is parsed by the shared String
 * adapter or the List<MarkPeriod> adapter and clears one bit of a mask. After the object closes,
 * the mask decides between the plain four-argument constructor and a reflected default-argument
 * constructor cached in constructorRef. toJson emits the four keys in declaration order.
 */
package ru.talrilix.school.data.model.network.marks

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProgressJsonAdapter(moshi: Moshi) : JsonAdapter<Progress>() {
    /**
     * Positions 0 to 3 here are the branch numbers in fromJson, so both must stay in the same
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("subject_name", "avg_five", "year_mark", "periods")

    /**
     * A single instance parses and writes subjectName, avgFive and yearMark.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "subjectName")

    private val nullableListOfMarkPeriodAdapter: JsonAdapter<List<MarkPeriod>?> =
        moshi.adapter(
            com.squareup.moshi.Types.newParameterizedType(
                List::class.java,
                MarkPeriod::class.java
            ), emptySet(), "periods"
        )

    @Volatile
    private var constructorRef: Constructor<Progress>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(Progress)"
    }

    override fun fromJson(reader: JsonReader): Progress {
        var subjectName: String? = null
        var avgFive: String? = null
        var yearMark: String? = null
        var periods: List<MarkPeriod>? = null
        // Each property read from JSON clears its bit; bits left set fall back to defaults
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    subjectName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    avgFive = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    yearMark = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    periods = nullableListOfMarkPeriodAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // Reading all four keys clears bits 0 to 3, giving 0xfffffff0. With only subject_name and
        // periods, the mask is 0xfffffff6: bits 1 and 2 remain set, so avgFive and yearMark take
        // their defaults. Those defaults are null, which matches what the direct call would
        // produce.
        return if (mask == 0xfffffff0.toInt()) {
            Progress(subjectName, avgFive, yearMark, periods)
        } else {
            // The reflective lookup runs on the first partial object and the result is reused
            // afterwards.
            val localConstructor: Constructor<Progress> =
                this.constructorRef
                    ?: Progress::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java, String::class.java,
                        List::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }

            // Arguments follow the property order, then the mask, then null for the
            // DefaultConstructorMarker slot.
            localConstructor.newInstance(
                subjectName,
                avgFive,
                yearMark,
                periods,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Progress?) {
        // A null value throws. Wrapping the adapter with nullSafe() lets it write JSON null
        // instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Null properties reach the writer as nulls, and whether their key is kept depends on the
        // writer's serializeNulls setting.
        writer.name("subject_name")
        nullableStringAdapter.toJson(writer, value_.subjectName)
        writer.name("avg_five")
        nullableStringAdapter.toJson(writer, value_.avgFive)
        writer.name("year_mark")
        nullableStringAdapter.toJson(writer, value_.yearMark)
        writer.name("periods")
        nullableListOfMarkPeriodAdapter.toJson(writer, value_.periods)
        writer.endObject()
    }
}
