/*
 * Reads and writes AverageMarkPeriod as a JSON object with period_id, period_name and marks. It
 * hands each value type to an adapter from the given Moshi, including one for lists of
 * AverageMark. fromJson records the keys it sees in mask0, one bit per options entry. If all three
 * were seen it calls the primary constructor; otherwise it uses a constructor that is looked up
 * once and also takes the mask, so missing fields get their declared defaults.
 */
package ru.talrilix.school.data.model.network.marks.average

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AverageMarkPeriodJsonAdapter(moshi: Moshi) : JsonAdapter<AverageMarkPeriod>() {

    private val options: JsonReader.Options = JsonReader.Options.of(*arrayOf("period_id", "period_name", "marks"))

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(java.lang.Integer::class.java, emptySet(), "periodId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "periodName")

    /**
     * Unlike the periods list in ScheduleAttestationPeriodJsonAdapter, a JSON null for marks is
     * accepted and stored.
     */
    private val nullableListOfAverageMarkAdapter: JsonAdapter<List<AverageMark>?> = moshi.adapter(Types.newParameterizedType(List::class.java, AverageMark::class.java), emptySet(), "marks")

    @Volatile
    private var constructorRef: Constructor<AverageMarkPeriod>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "AverageMarkPeriod" + ")"

    override fun fromJson(reader: JsonReader): AverageMarkPeriod {
        reader.beginObject()
        // Each field read clears its bit; set bits mark fields that take their default value
        var mask0 = -1
        var periodId: Int? = null
        var periodName: String? = null
        var marks: List<AverageMark>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys other than these three are skipped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    periodId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (0.inv().toLong() and 4294967294L).toInt()
                }
                1 -> {
                    periodName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0.inv().toLong() and 4294967293L).toInt()
                }
                2 -> {
                    marks = nullableListOfAverageMarkAdapter.fromJson(reader)
                    // This clears bit 2; clearing all three bits gives the value tested below.
                    mask0 = mask0 and (0.inv().toLong() and 4294967291L).toInt()
                }
            }
        }
        reader.endObject()
        // For example, if all three keys arrived, only bits 3 and up stay set, which equals this
        // constant. If period_name was missing, bit 1 stays set and the reflective path runs.
        return if (mask0 == (0.inv().toLong() and 4294967288L).toInt()) {
            AverageMarkPeriod(periodId, periodName, marks)
        } else {
            // Some fields were absent: use the synthetic constructor that fills in defaults
            var localConstructor = this.constructorRef
            // The parameter list must match the class's three property types, followed by the int
            // mask and the marker.
            if (localConstructor == null) {
                localConstructor = AverageMarkPeriod::class.java.getDeclaredConstructor(java.lang.Integer::class.java, String::class.java, List::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            localConstructor!!.newInstance(periodId, periodName, marks, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: AverageMarkPeriod?) {
        // A null object is rejected here rather than written as a JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("period_id")
        nullableIntAdapter.toJson(writer, value_.periodId)
        writer.name("period_name")
        nullableStringAdapter.toJson(writer, value_.periodName)
        writer.name("marks")
        nullableListOfAverageMarkAdapter.toJson(writer, value_.marks)
        writer.endObject()
    }
}
