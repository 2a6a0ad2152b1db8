/*
 * Converts MarkPeriod to and from JSON for Moshi. fromJson reads whichever known keys are present
 * and records each one in a bit mask. It then calls the plain constructor when all eleven keys
 * were seen; otherwise it calls Kotlin's default-argument constructor, which it finds by
 * reflection and caches. toJson writes all eleven keys in a fixed order. Both directions share the
 * three per-type delegate adapters built from the Moshi instance.
 */
package ru.talrilix.school.data.model.network.marks

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MarkPeriodJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MarkPeriod>() {

    /**
     * The position of each name here is the index selectName returns, and that index selects both
     * the when branch and the mask bit (1 shl index) in fromJson, so the order must match the
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "start", "end", "start_iso",
        "end_iso", "avg_five", "avg_hundred", "avg_original", "final_mark", "is_year_mark", "marks")
    /**
     * The same String adapter serves all nine text fields; the last argument is only the field
     * name Moshi reports in errors.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isYearMark")
    private val nullableListOfMarkAdapter: JsonAdapter<List<Mark>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Mark::class.java), emptySet(), "marks")
    /**
     * Volatile so a constructor cached by one thread is seen by others; if two threads race, both
     * just perform the same reflective lookup and store an equal result.
     */
    @Volatile
    private var constructorRef: Constructor<MarkPeriod>? = null

    override fun toString(): String = "GeneratedJsonAdapter(MarkPeriod)"

    override fun fromJson(reader: JsonReader): MarkPeriod {
        var localConstructor = this.constructorRef
        // Starts with every bit set; each key read clears its bit, so a set bit among bits 0 to 10
        // means that key was absent and its default applies.
        var mask0 = -1
        reader.beginObject()
        var name: String? = null
        var start: String? = null
        var end: String? = null
        var startIso: String? = null
        var endIso: String? = null
        var avgFive: String? = null
        var avgHundred: String? = null
        var avgOriginal: String? = null
        var finalMark: String? = null
        var isYearMark: Boolean? = null
        var marks: List<Mark>? = null
        while (reader.hasNext()) {
            // An unknown key returns -1 and is skipped with its value. A repeated known key simply
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    // A key present with JSON null still clears its bit, so null is passed rather
                    // than the default; for is_year_mark this yields null instead of false.
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    start = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    end = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    startIso = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    endIso = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    avgFive = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    avgHundred = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    avgOriginal = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    finalMark = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> {
                    isYearMark = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000200.inv()
                }
                10 -> {
                    marks = nullableListOfMarkAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000400.inv()
                }
                else -> {}
            }
        }
        reader.endObject()
        // All eleven fields were present, so no defaults are needed
        if (mask0 == 0x000007ff.inv()) {
            return MarkPeriod(name, start, end, startIso, endIso,
                avgFive, avgHundred, avgOriginal, finalMark, isYearMark, marks)
        } else {
            // Example: JSON holding only name and marks clears bits 0 and 10, leaving mask0 equal
            // to 0x401.inv(). The default-argument constructor then applies defaults for the other
            // nine fields, so isYearMark becomes false.
            if (localConstructor == null) {
                // The lookup signature is the eleven field types, then the Int mask, then the
                // marker class, which is how Kotlin declares a constructor's default-argument
                // form.
                val constructorProperties: Array<Class<*>?> = arrayOfNulls(13)
                constructorProperties[0] = String::class.java
                constructorProperties[1] = String::class.java
                constructorProperties[2] = String::class.java
                constructorProperties[3] = String::class.java
                constructorProperties[4] = String::class.java
                constructorProperties[5] = String::class.java
                constructorProperties[6] = String::class.java
                constructorProperties[7] = String::class.java
                constructorProperties[8] = String::class.java
                constructorProperties[9] = Boolean::class.javaObjectType
                constructorProperties[10] = List::class.java
                constructorProperties[11] = Int::class.javaPrimitiveType
                constructorProperties[12] = Util.DEFAULT_CONSTRUCTOR_MARKER
                localConstructor =
                    MarkPeriod::class.java.getDeclaredConstructor(*constructorProperties)
                this.constructorRef = localConstructor
            }
            // The trailing null fills the marker parameter; the mask tells the constructor which
            // arguments to replace with their defaults.
            return localConstructor!!.newInstance(name, start, end, startIso, endIso,
                avgFive, avgHundred, avgOriginal, finalMark, isYearMark, marks, mask0, null)
        }
    }

    /**
     * Every key is written on each call, null fields included, in the same order as the options
     * list.
     */
    override fun toJson(writer: JsonWriter, value_: MarkPeriod?) {
        // This adapter rejects a null MarkPeriod itself; null field values are handled by the
        // nullable delegate adapters.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("start")
        nullableStringAdapter.toJson(writer, value_.start)
        writer.name("end")
        nullableStringAdapter.toJson(writer, value_.end)
        writer.name("start_iso")
        nullableStringAdapter.toJson(writer, value_.startIso)
        writer.name("end_iso")
        nullableStringAdapter.toJson(writer, value_.endIso)
        writer.name("avg_five")
        nullableStringAdapter.toJson(writer, value_.avgFive)
        writer.name("avg_hundred")
        nullableStringAdapter.toJson(writer, value_.avgHundred)
        writer.name("avg_original")
        nullableStringAdapter.toJson(writer, value_.avgOriginal)
        writer.name("final_mark")
        nullableStringAdapter.toJson(writer, value_.finalMark)
        writer.name("is_year_mark")
        nullableBooleanAdapter.toJson(writer, value_.isYearMark)
        writer.name("marks")
        nullableListOfMarkAdapter.toJson(writer, value_.marks)
        writer.endObject()
    }
}
