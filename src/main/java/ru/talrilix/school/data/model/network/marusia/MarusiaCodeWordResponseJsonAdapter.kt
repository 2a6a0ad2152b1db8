/*
 * Converts MarusiaCodeWordResponse to and from a JSON object with five keys, each handled by an
 * adapter obtained once from Moshi. Every property is nullable with no default, so a missing key
 * simply leaves its local variable null. fromJson therefore always calls the plain constructor,
 * with no presence mask or reflection. toJson writes all five keys in a fixed order.
 */
package ru.talrilix.school.data.model.network.marusia

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MarusiaCodeWordResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MarusiaCodeWordResponse>() {


    /**
     * selectName returns each name's position here, from 0 for guid to 4 for remain_min, matching
     * the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("guid",
        "type", "word", "created_at", "remain_min")


    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "guid")


    /**
     * The boxed Long type lets the adapter return null for a JSON null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "createdAt")


    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "remainMin")

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "MarusiaCodeWordResponse" + ')'
    }

    override fun fromJson(reader: JsonReader): MarusiaCodeWordResponse {
        var guid: String? = null
        var type: String? = null
        var word: String? = null
        var createdAt: Long? = null
        var remainMin: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, so the last occurrence wins.
                0 -> guid = nullableStringAdapter.fromJson(reader)
                1 -> type = nullableStringAdapter.fromJson(reader)
                2 -> word = nullableStringAdapter.fromJson(reader)
                3 -> createdAt = nullableLongAdapter.fromJson(reader)
                4 -> remainMin = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unrecognised keys are skipped along with their values instead of failing the
                    // parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key and an explicit JSON null produce the same null property.
        return MarusiaCodeWordResponse(
            guid = guid,
            type = type,
            word = word,
            createdAt = createdAt,
            remainMin = remainMin
        )
    }


    override fun toJson(writer: JsonWriter, value_: MarusiaCodeWordResponse?) {
        if (value_ == null) {
            // A null value is rejected; callers that need null support must wrap the adapter with
            // nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("guid")
        nullableStringAdapter.toJson(writer, value_.guid)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("word")
        nullableStringAdapter.toJson(writer, value_.word)
        writer.name("created_at")
        nullableLongAdapter.toJson(writer, value_.createdAt)
        writer.name("remain_min")
        nullableIntAdapter.toJson(writer, value_.remainMin)
        writer.endObject()
    }
}
