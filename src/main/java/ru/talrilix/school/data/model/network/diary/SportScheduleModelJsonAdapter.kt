/*
 * Maps a SportScheduleModel to and from a JSON object whose snake_case keys match the names in the
 * model's @Json annotations. fromJson matches keys through the options table and routes each value
 * to one of four delegate adapters built from Moshi, requiring only id. toJson writes all eleven
 * keys back in table order.
 */
package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SportScheduleModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SportScheduleModel>() {

    /**
     * Positions here are the indices tested by the when branches in fromJson, so the list and the
     * branch numbers must change together. For example, "is_cancelled" is at position 9 and fills
     * isCancelled.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "user_id", "date", "begin_time", "end_time",
        "absence_reason", "title", "place_title", "place_address",
        "is_cancelled", "is_attended"
    )

    /**
     * This primitive Int lookup is used only for id, the one required field.
     */
    private val intAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "userId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "date")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isCancelled")

    override fun toString(): String {
        return "GeneratedJsonAdapter(SportScheduleModel)"
    }

    /**
     * Every local starts at null and is filled as its key arrives, in any order. A repeated key
     * keeps its last value.
     */
    override fun fromJson(reader: JsonReader): SportScheduleModel {
        reader.beginObject()

        var id: Int? = null
        var userId: Int? = null
        var date: String? = null
        var beginTime: String? = null
        var endTime: String? = null
        var absenceReason: String? = null
        var title: String? = null
        var placeTitle: String? = null
        var placeAddress: String? = null
        var isCancelled: Boolean? = null
        var isAttended: Boolean? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> { // id
                    // A null id in the input fails here, before the rest of the object is read.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> userId = nullableIntAdapter.fromJson(reader) // user_id
                2 -> date = nullableStringAdapter.fromJson(reader) // date
                3 -> beginTime = nullableStringAdapter.fromJson(reader) // begin_time
                4 -> endTime = nullableStringAdapter.fromJson(reader) // end_time
                5 -> absenceReason = nullableStringAdapter.fromJson(reader) // absence_reason
                6 -> title = nullableStringAdapter.fromJson(reader) // title
                7 -> placeTitle = nullableStringAdapter.fromJson(reader) // place_title
                8 -> placeAddress = nullableStringAdapter.fromJson(reader) // place_address
                9 -> isCancelled = nullableBooleanAdapter.fromJson(reader) // is_cancelled
                10 -> isAttended = nullableBooleanAdapter.fromJson(reader) // is_attended
                -1 -> {
                    // Unknown keys (index -1) have their name and value skipped together, so the
                    // loop stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // id raises missingProperty when its key never appeared, for example for an empty object
        // {}. All other fields pass through as read and are null when absent.
        return SportScheduleModel(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            userId = userId,
            date = date,
            beginTime = beginTime,
            endTime = endTime,
            absenceReason = absenceReason,
            title = title,
            placeTitle = placeTitle,
            placeAddress = placeAddress,
            isCancelled = isCancelled,
            isAttended = isAttended
        )
    }

    override fun toJson(writer: JsonWriter, value: SportScheduleModel?) {
        // Refuses a null model; wrap the adapter with nullSafe() to allow writing null.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()

        // Writes all eleven properties in options order. A null optional value goes to the writer
        // as JSON null, and the writer's serializeNulls setting decides whether that key appears.
        writer.name("id").also { intAdapter.toJson(writer, value.id) }
        writer.name("user_id").also { nullableIntAdapter.toJson(writer, value.userId) }
        writer.name("date").also { nullableStringAdapter.toJson(writer, value.date) }
        writer.name("begin_time").also { nullableStringAdapter.toJson(writer, value.beginTime) }
        writer.name("end_time").also { nullableStringAdapter.toJson(writer, value.endTime) }
        writer.name("absence_reason").also { nullableStringAdapter.toJson(writer, value.absenceReason) }
        writer.name("title").also { nullableStringAdapter.toJson(writer, value.title) }
        writer.name("place_title").also { nullableStringAdapter.toJson(writer, value.placeTitle) }
        writer.name("place_address").also { nullableStringAdapter.toJson(writer, value.placeAddress) }
        writer.name("is_cancelled").also { nullableBooleanAdapter.toJson(writer, value.isCancelled) }
        writer.name("is_attended").also { nullableBooleanAdapter.toJson(writer, value.isAttended) }

        writer.endObject()
    }
}
