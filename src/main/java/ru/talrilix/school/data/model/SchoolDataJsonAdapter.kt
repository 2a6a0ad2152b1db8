/*
 * Converts SchoolData to and from a JSON object with Moshi, mapping snake_case keys such as
 * short_name onto the Kotlin properties. The constructor asks the given Moshi instance for one
 * delegate adapter per value type, and both fromJson and toJson route every field through those
 * delegates. Reading stores each key's value in a local variable and builds SchoolData only after
 * the object closes, which is where id, name and short_name are required. Writing emits all
 * thirteen keys in a fixed order.
 */
package ru.talrilix.school.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SchoolDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SchoolData>() {

    /**
     * The position of each name here is the index that selectName returns, and the when branches
     * in fromJson are numbered to match. Reordering this list without renumbering those branches
     * would put values into the wrong fields; for example, "short_name" must stay at index 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "county", "name",
            "short_name", "ekis_key", "ou_types", "principal", "phone", "guid",
            "academic_year_start", "min_class_level", "max_class_level", "org_type_id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * One nullable String delegate serves all seven optional text fields, not only county.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "county")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * javaObjectType asks for the boxed Long adapter, which can return null; the primitive long
     * adapter would fail on a JSON null. The same holds for the nullable Int delegate below.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, emptySet(), "academicYearStart")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "minClassLevel")

    override fun toString(): String = "GeneratedJsonAdapter(SchoolData)"

    /**
     * Every local starts as null so that a missing key can be told apart from a present one. A key
     * that appears twice keeps its last value.
     */
    override fun fromJson(reader: JsonReader): SchoolData {
        var id: Int? = null
        var county: String? = null
        var name: String? = null
        var shortName: String? = null
        var ekisKey: String? = null
        var ouTypes: String? = null
        var principal: String? = null
        var phone: String? = null
        var guid: String? = null
        var academicYearStart: Long? = null
        var minClassLevel: Int? = null
        var maxClassLevel: Int? = null
        var orgTypeId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for id fails right here through unexpectedNull, while an absent id
                // is reported later, at construction, through missingProperty.
                0 -> {
                    // id: Int -> Int
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    // county: String -> String?
                    county = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    // name: String -> String
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                3 -> {
                    // short_name: String -> String
                    shortName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shortName", "short_name", reader)
                }
                4 -> {
                    // ekis_key: String? -> String?
                    ekisKey = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    // ou_types: String? -> String?
                    ouTypes = nullableStringAdapter.fromJson(reader)
                }
                6 -> {
                    // principal: String? -> String?
                    principal = nullableStringAdapter.fromJson(reader)
                }
                7 -> {
                    // phone: String? -> String?
                    phone = nullableStringAdapter.fromJson(reader)
                }
                8 -> {
                    // guid: String? -> String?
                    guid = nullableStringAdapter.fromJson(reader)
                }
                9 -> {
                    // academic_year_start: Long? -> Long?
                    academicYearStart = nullableLongAdapter.fromJson(reader)
                }
                10 -> {
                    // min_class_level: Int? -> Int?
                    minClassLevel = nullableIntAdapter.fromJson(reader)
                }
                11 -> {
                    // max_class_level: Int? -> Int?
                    maxClassLevel = nullableIntAdapter.fromJson(reader)
                }
                12 -> {
                    // org_type_id: Int? -> Int?
                    orgTypeId = nullableIntAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the name and then the whole value discards an unknown key together
                    // with any nested object or array, so extra keys do not stop parsing.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, so the reader is left positioned after this object when it
        // sits inside an enclosing array or object.
        reader.endObject()
        // Required fields are checked only here, after the whole object has been read. For
        // example, {"id":1,"name":"A"} fails with short_name reported missing.
        return SchoolData(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            county = county,
            name = name ?: throw Util.missingProperty("name", "name", reader),
            shortName = shortName ?: throw Util.missingProperty("shortName", "short_name", reader),
            ekisKey = ekisKey,
            ouTypes = ouTypes,
            principal = principal,
            phone = phone,
            guid = guid,
            academicYearStart = academicYearStart,
            minClassLevel = minClassLevel,
            maxClassLevel = maxClassLevel,
            orgTypeId = orgTypeId
        )
    }

    override fun toJson(writer: JsonWriter, value_: SchoolData?) {
        // A null SchoolData is refused; to write null, the caller must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the read options, although fromJson accepts them
        // in any order.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("county")
        nullableStringAdapter.toJson(writer, value_.county)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("short_name")
        stringAdapter.toJson(writer, value_.shortName)
        writer.name("ekis_key")
        nullableStringAdapter.toJson(writer, value_.ekisKey)
        writer.name("ou_types")
        nullableStringAdapter.toJson(writer, value_.ouTypes)
        writer.name("principal")
        nullableStringAdapter.toJson(writer, value_.principal)
        writer.name("phone")
        nullableStringAdapter.toJson(writer, value_.phone)
        writer.name("guid")
        nullableStringAdapter.toJson(writer, value_.guid)
        writer.name("academic_year_start")
        nullableLongAdapter.toJson(writer, value_.academicYearStart)
        writer.name("min_class_level")
        nullableIntAdapter.toJson(writer, value_.minClassLevel)
        writer.name("max_class_level")
        nullableIntAdapter.toJson(writer, value_.maxClassLevel)
        writer.name("org_type_id")
        nullableIntAdapter.toJson(writer, value_.orgTypeId)
        writer.endObject()
    }
}
