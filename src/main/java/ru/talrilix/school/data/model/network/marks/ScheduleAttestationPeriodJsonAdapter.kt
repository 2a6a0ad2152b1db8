/*
 * Reads and writes ScheduleAttestationPeriod as a JSON object with seven snake_case keys. The
 * integer, string and period-list values are handled by three adapters taken from the supplied
 * Moshi. fromJson walks the object's names once and matches each one to its position in options.
 * It stores the value and clears one bit of mask0 for every key it sees. If all keys arrived it
 * calls the primary constructor; otherwise it looks up a constructor that also takes the mask,
 * caches it in constructorRef and uses it so missing values come from the class defaults. toJson
 * always writes all seven keys in a fixed order.
 */
package ru.talrilix.school.data.model.network.marks

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ScheduleAttestationPeriodJsonAdapter(moshi: Moshi) : JsonAdapter<ScheduleAttestationPeriod>() {

    /**
     * The position of each name here is the number selectName returns, so this order must match
     * the when branches below and the bits of mask0: id is bit 0 and periods is bit 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(*arrayOf("id", "name", "created_at", "updated_at", "school_id", "academic_year_id", "periods"))

    /**
     * This one adapter serves id, school_id and academic_year_id.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(java.lang.Integer::class.java, emptySet(), "id")

    /**
     * This one adapter serves name, created_at and updated_at.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")

    private val listOfAttestationPeriodAdapter: JsonAdapter<List<AttestationPeriod>?> = moshi.adapter(Types.newParameterizedType(List::class.java, AttestationPeriod::class.java), emptySet(), "periods")

    /**
     * The field is volatile so a constructor cached by one thread is seen by the others. If two
     * threads race, both look it up and either result works.
     */
    @Volatile
    private var constructorRef: Constructor<ScheduleAttestationPeriod>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "ScheduleAttestationPeriod" + ")"

    override fun fromJson(reader: JsonReader): ScheduleAttestationPeriod {
        reader.beginObject()
        // Each field read clears its bit; set bits mark fields that take their default value
        var mask0 = -1
        var id: Int? = null
        var name: String? = null
        var createdAt: String? = null
        var updatedAt: String? = null
        var schoolId: Int? = null
        var academicYearId: Int? = null
        var periods: List<AttestationPeriod>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unrecognised name unconsumed, so the name and its whole
                    // value are skipped here and mask0 is left unchanged.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    // For example, -1 and 4294967294 clears only bit 0. A JSON null still counts
                    // as present, so id stays null rather than taking its default.
                    mask0 = mask0 and (0.inv().toLong() and 4294967294L).toInt()
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0.inv().toLong() and 4294967293L).toInt()
                }
                2 -> {
                    createdAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0.inv().toLong() and 4294967291L).toInt()
                }
                3 -> {
                    updatedAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0.inv().toLong() and 4294967287L).toInt()
                }
                4 -> {
                    schoolId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (0.inv().toLong() and 4294967279L).toInt()
                }
                5 -> {
                    academicYearId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (0.inv().toLong() and 4294967263L).toInt()
                }
                6 -> {
                    // Unlike the other keys, an explicit null for periods throws here instead of
                    // being stored. Only a missing key lets the default apply.
                    periods = listOfAttestationPeriodAdapter.fromJson(reader) ?: throw Util.unexpectedNull("periods", "periods", reader)
                    mask0 = mask0 and (0.inv().toLong() and 4294967231L).toInt()
                }
            }
        }
        reader.endObject()
        // If all seven keys were seen, bits 0 to 6 are clear and every higher bit is set, which is
        // exactly this value. In that case periods is non-null, because bit 6 is cleared only
        // after the null check.
        return if (mask0 == (0.inv().toLong() and 4294967168L).toInt()) {
            ScheduleAttestationPeriod(id, name, createdAt, updatedAt, schoolId, academicYearId, periods as List<AttestationPeriod>)
        } else {
            // Some fields were absent: use the synthetic constructor that fills in defaults
            var localConstructor = this.constructorRef
            if (localConstructor == null) {
                localConstructor = ScheduleAttestationPeriod::class.java.getDeclaredConstructor(java.lang.Integer::class.java, String::class.java, String::class.java, String::class.java, java.lang.Integer::class.java, java.lang.Integer::class.java, List::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // The mask is passed as the int argument and null fills the marker parameter. Bits
            // that are still set tell the constructor which arguments to replace with their
            // defaults.
            localConstructor!!.newInstance(id, name, createdAt, updatedAt, schoolId, academicYearId, periods, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ScheduleAttestationPeriod?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null fields are still passed to their delegates; whether they appear in the output
        // depends on the writer's null settings.
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value_.createdAt)
        writer.name("updated_at")
        nullableStringAdapter.toJson(writer, value_.updatedAt)
        writer.name("school_id")
        nullableIntAdapter.toJson(writer, value_.schoolId)
        writer.name("academic_year_id")
        nullableIntAdapter.toJson(writer, value_.academicYearId)
        writer.name("periods")
        listOfAttestationPeriodAdapter.toJson(writer, value_.periods)
        writer.endObject()
    }
}
