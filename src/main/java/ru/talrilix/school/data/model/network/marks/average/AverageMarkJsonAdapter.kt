/*
 * Converts AverageMark to and from a JSON object with four keys, using one Int? adapter and one
 * shared String? adapter from the supplied Moshi. fromJson accepts the keys in any order and
 * clears bit i of mask0 when key i of options is seen. It then calls either the primary
 * constructor or, if some key was absent, a cached reflective constructor that takes the mask and
 * applies the data class defaults. toJson always writes the four keys in options order.
 */
package ru.talrilix.school.data.model.network.marks.average

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AverageMarkJsonAdapter(moshi: Moshi) : JsonAdapter<AverageMark>() {

    /**
     * These positions are both the selectName results handled below and the mask bits:
     * student_profile_id is 0 and avg_original is 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(*arrayOf("student_profile_id", "avg_five", "avg_hundred", "avg_original"))

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(java.lang.Integer::class.java, emptySet(), "studentProfileId")

    /**
     * This one adapter serves all three average fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "avgFive")

    /**
     * The constructor is looked up lazily, the first time an object arrives with a missing key.
     * The field is volatile so other threads see the cached value.
     */
    @Volatile
    private var constructorRef: Constructor<AverageMark>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "AverageMark" + ")"

    override fun fromJson(reader: JsonReader): AverageMark {
        reader.beginObject()
        // Each field read clears its bit; set bits mark fields that take their default value
        var mask0 = -1
        var studentProfileId: Int? = null
        var avgFive: String? = null
        var avgHundred: String? = null
        var avgOriginal: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped whole, including any nested objects or arrays, and
                    // do not change mask0.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    studentProfileId = nullableIntAdapter.fromJson(reader)
                    // A null value still clears the bit, so an explicit null is kept instead of
                    // being replaced by a default.
                    mask0 = mask0 and (0.inv().toLong() and 4294967294L).toInt()
                }
                1 -> {
                    avgFive = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0.inv().toLong() and 4294967293L).toInt()
                }
                2 -> {
                    avgHundred = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0.inv().toLong() and 4294967291L).toInt()
                }
                3 -> {
                    avgOriginal = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0.inv().toLong() and 4294967287L).toInt()
                }
            }
        }
        reader.endObject()
        // This value means only the four low bits are clear, so every key arrived. For example, a
        // body with only avg_five leaves bits 0, 2 and 3 set and takes the other branch.
        return if (mask0 == (0.inv().toLong() and 4294967280L).toInt()) {
            AverageMark(studentProfileId, avgFive, avgHundred, avgOriginal)
        } else {
            // Some fields were absent: use the synthetic constructor that fills in defaults
            var localConstructor = this.constructorRef
            if (localConstructor == null) {
                localConstructor = AverageMark::class.java.getDeclaredConstructor(java.lang.Integer::class.java, String::class.java, String::class.java, String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // The trailing null fills the marker parameter. The mask tells the constructor which
            // of the four leading arguments to ignore in favour of defaults.
            localConstructor!!.newInstance(studentProfileId, avgFive, avgHundred, avgOriginal, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: AverageMark?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in this fixed order, whatever order they were read in.
        writer.beginObject()
        writer.name("student_profile_id")
        nullableIntAdapter.toJson(writer, value_.studentProfileId)
        writer.name("avg_five")
        nullableStringAdapter.toJson(writer, value_.avgFive)
        writer.name("avg_hundred")
        nullableStringAdapter.toJson(writer, value_.avgHundred)
        writer.name("avg_original")
        nullableStringAdapter.toJson(writer, value_.avgOriginal)
        writer.endObject()
    }
}
