/*
 * Converts Building objects to and from JSON with Moshi. While reading, fromJson walks the
 * object's keys and matches each one against a fixed name table by its position. It then passes
 * the value to one of several typed adapters, which are fetched once from the Moshi instance when
 * this adapter is built. Only address, id and name are required: a JSON null for one of them fails
 * at once, and a missing key for one fails after the whole object has been read. While writing,
 * toJson emits every key in the same order as the name table.
 */
package ru.talrilix.school.data.model.network.lesson

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class BuildingJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Building>() {

    /**
     * The position of each name here is the index that selectName returns, and the when branches
     * in fromJson depend on those indexes. For example, "id" is at position 13, so branch 13 reads
     * it. Inserting or reordering a name shifts every later index, so the branches must be
     * renumbered to match.
     */
    private val options: JsonReader.Options = JsonReader.Options
            .of("address",
                    "building",
                    "capacity",
                    "city",
                    "county",
                    "description",
                    "created_at",
                    "deleted_at",
                    "district",
                    "education_level_ids",
                    "eo_address",
                    "eu",
                    "floor_count",
                    "id",
                    "image",
                    "name",
                    "number",
                    "org_territory",
                    "postal_index",
                    "rooms_number",
                    "school_id",
                    "street",
                    "type",
                    "unom",
                    "updated_at")

    /**
     * Shared by the two required string properties, address and name. It is fetched under the
     * label "address" but is also used for name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "address")

    /**
     * One instance serves every optional string property.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "building")

    /**
     * Int::class.javaObjectType asks for the boxed Integer type, so this adapter can produce null.
     * The primitive adapter below cannot.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "capacity")

    /**
     * Describes the element type as List<Integer>, so Moshi picks a list adapter that reads each
     * element as an Int.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(
            List::class.java, Int::class.javaObjectType), emptySet(), "educationLevelIds")

    /**
     * Uses the primitive int type because id is required. Only the id key reads through this
     * adapter.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "orgTerritory")

    override fun toString(): String = "GeneratedJsonAdapter(Building)"

    override fun fromJson(reader: JsonReader): Building {
        var id: Int? = null
        return reader.run {
            // Every local starts as null, so after the loop null means either that the key never
            // appeared or that it held JSON null. If a key appears twice, the later value
            // overwrites the earlier one.
            var address: String? = null
            var building: String? = null
            var capacity: Int? = null
            var city: String? = null
            var county: String? = null
            var description: String? = null
            var createdAt: String? = null
            var deletedAt: String? = null
            var district: String? = null
            var educationLevelIds: List<Int>? = null
            var eoAddress: String? = null
            var eu: String? = null
            var floorCount: Int? = null
            var image: String? = null
            var name: String? = null
            var number: String? = null
            var orgTerritory: Boolean? = null
            var postalIndex: String? = null
            var roomsNumber: Int? = null
            var schoolId: Int? = null
            var street: String? = null
            var type: String? = null
            var unom: Int? = null
            var updatedAt: String? = null
            beginObject()
            while (hasNext()) {
                // Returns the key's index in options when it matches, or -1 when the key is not in
                // the table.
                when (selectName(options)) {
                    // An explicit JSON null for address fails here with unexpectedNull. This is
                    // separate from a missing key, which is only detected after the loop.
                    0 -> address = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("address",
                            "address", this)
                    // Optional properties accept a JSON null, and that gives the same result as
                    // leaving the key out.
                    1 -> building = nullableStringAdapter.fromJson(this)
                    2 -> capacity = nullableIntAdapter.fromJson(this)
                    3 -> city = nullableStringAdapter.fromJson(this)
                    4 -> county = nullableStringAdapter.fromJson(this)
                    5 -> description = nullableStringAdapter.fromJson(this)
                    6 -> createdAt = nullableStringAdapter.fromJson(this)
                    7 -> deletedAt = nullableStringAdapter.fromJson(this)
                    8 -> district = nullableStringAdapter.fromJson(this)
                    9 -> educationLevelIds = nullableListOfIntAdapter.fromJson(this)
                    10 -> eoAddress = nullableStringAdapter.fromJson(this)
                    11 -> eu = nullableStringAdapter.fromJson(this)
                    12 -> floorCount = nullableIntAdapter.fromJson(this)
                    // Like address, id rejects an explicit null.
                    13 -> id = intAdapter.fromJson(this) ?: throw Util.unexpectedNull("id", "id",
                            this)
                    14 -> image = nullableStringAdapter.fromJson(this)
                    15 -> name = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("name",
                            "name", this)
                    16 -> number = nullableStringAdapter.fromJson(this)
                    17 -> orgTerritory = nullableBooleanAdapter.fromJson(this)
                    18 -> postalIndex = nullableStringAdapter.fromJson(this)
                    19 -> roomsNumber = nullableIntAdapter.fromJson(this)
                    20 -> schoolId = nullableIntAdapter.fromJson(this)
                    21 -> street = nullableStringAdapter.fromJson(this)
                    22 -> type = nullableStringAdapter.fromJson(this)
                    23 -> unom = nullableIntAdapter.fromJson(this)
                    24 -> updatedAt = nullableStringAdapter.fromJson(this)
                    -1 -> {
                        // When selectName returns -1 it has not consumed the name. So the name and
                        // then its value must both be skipped, or the reader would be left in the
                        // wrong position.
                        skipName()
                        skipValue()
                    }
                }
            }
            // Must be called after hasNext() turns false so the reader moves past the closing
            // brace.
            endObject()
            // The required checks run here. For example, {"id":1,"name":"A"} has no address key,
            // so the construction throws missingProperty for address before a Building exists.
            Building(
                    address = address ?: throw Util.missingProperty("address", "address", this),
                    building = building,
                    capacity = capacity,
                    city = city,
                    county = county,
                    description = description,
                    createdAt = createdAt,
                    deletedAt = deletedAt,
                    district = district,
                    educationLevelIds = educationLevelIds,
                    eoAddress = eoAddress,
                    eu = eu,
                    floorCount = floorCount,
                    id = id ?: throw Util.missingProperty("id", "id", this),
                    image = image,
                    name = name ?: throw Util.missingProperty("name", "name", this),
                    number = number,
                    orgTerritory = orgTerritory,
                    postalIndex = postalIndex,
                    roomsNumber = roomsNumber,
                    schoolId = schoolId,
                    street = street,
                    type = type,
                    unom = unom,
                    updatedAt = updatedAt
            )
        }
    }

    /**
     * A null Building throws instead of writing JSON null. Callers that need to write null must
     * wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: Building?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            // Keys are written in the same order as the options table. Null optional values are
            // passed to their nullable adapters rather than being skipped here.
            beginObject()
            name("address")
            stringAdapter.toJson(this, value_.address)
            name("building")
            nullableStringAdapter.toJson(this, value_.building)
            name("capacity")
            nullableIntAdapter.toJson(this, value_.capacity)
            name("city")
            nullableStringAdapter.toJson(this, value_.city)
            name("county")
            nullableStringAdapter.toJson(this, value_.county)
            name("description")
            nullableStringAdapter.toJson(this, value_.description)
            name("created_at")
            nullableStringAdapter.toJson(this, value_.createdAt)
            name("deleted_at")
            nullableStringAdapter.toJson(this, value_.deletedAt)
            name("district")
            nullableStringAdapter.toJson(this, value_.district)
            name("education_level_ids")
            nullableListOfIntAdapter.toJson(this, value_.educationLevelIds)
            name("eo_address")
            nullableStringAdapter.toJson(this, value_.eoAddress)
            name("eu")
            nullableStringAdapter.toJson(this, value_.eu)
            name("floor_count")
            nullableIntAdapter.toJson(this, value_.floorCount)
            name("id")
            // Uses the same primitive adapter that fromJson uses to read id.
            intAdapter.toJson(this, value_.id)
            name("image")
            nullableStringAdapter.toJson(this, value_.image)
            name("name")
            stringAdapter.toJson(this, value_.name)
            name("number")
            nullableStringAdapter.toJson(this, value_.number)
            name("org_territory")
            nullableBooleanAdapter.toJson(this, value_.orgTerritory)
            name("postal_index")
            nullableStringAdapter.toJson(this, value_.postalIndex)
            name("rooms_number")
            nullableIntAdapter.toJson(this, value_.roomsNumber)
            name("school_id")
            nullableIntAdapter.toJson(this, value_.schoolId)
            name("street")
            nullableStringAdapter.toJson(this, value_.street)
            name("type")
            nullableStringAdapter.toJson(this, value_.type)
            name("unom")
            nullableIntAdapter.toJson(this, value_.unom)
            name("updated_at")
            nullableStringAdapter.toJson(this, value_.updatedAt)
            endObject()
        }
    }
}
