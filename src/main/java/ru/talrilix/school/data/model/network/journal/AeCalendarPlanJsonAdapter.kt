/*
 * Converts AeCalendarPlan to and from a JSON object. fromJson matches each key against options,
 * reads its value with the adapter for that property's type, and passes the collected locals to
 * the constructor. Because every property is nullable, there are no required-field checks or
 * defaults. A missing key and an explicit null both produce null, and keys not in the list are
 * skipped. toJson writes the same nine keys back in a fixed order.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import ru.talrilix.school.data.model.network.diary.Module

class AeCalendarPlanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AeCalendarPlan>() {
    /**
     * Each name's position here is the branch number used in fromJson, so changing one requires
     * changing the other.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ae_program_id",
        "created_at", "deleted_at", "id", "modules", "name", "owner_id", "owner_ids", "updated_at")

    /**
     * Shared by aeProgramId, id and ownerId, all of which accept JSON null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "aeProgramId")

    /**
     * Shared by createdAt, deletedAt, name and updatedAt, and the timestamps stay as raw strings
     * without date parsing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "createdAt")

    private val nullableListOfModuleAdapter: JsonAdapter<List<Module>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Module::class.java), emptySet(),
        "modules")

    /**
     * Element type is the boxed Integer because generic lists cannot hold primitive ints.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
        emptySet(), "ownerIds")

    override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("AeCalendarPlan").append(')')
        }

    /**
     * Keys may arrive in any order. If a key repeats, the later value overwrites the earlier one,
     * because each branch just reassigns its local.
     */
    override fun fromJson(reader: JsonReader): AeCalendarPlan {
        var aeProgramId: Int? = null
        var createdAt: String? = null
        var deletedAt: String? = null
        var id: Int? = null
        var modules: List<Module>? = null
        var name: String? = null
        var ownerId: Int? = null
        var ownerIds: List<Int>? = null
        var updatedAt: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> aeProgramId = nullableIntAdapter.fromJson(reader)
                1 -> createdAt = nullableStringAdapter.fromJson(reader)
                2 -> deletedAt = nullableStringAdapter.fromJson(reader)
                3 -> id = nullableIntAdapter.fromJson(reader)
                4 -> modules = nullableListOfModuleAdapter.fromJson(reader)
                5 -> name = nullableStringAdapter.fromJson(reader)
                6 -> ownerId = nullableIntAdapter.fromJson(reader)
                7 -> ownerIds = nullableListOfIntAdapter.fromJson(reader)
                8 -> updatedAt = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // No value is checked for null here, so an empty JSON object yields a plan whose nine
        // properties are all null.
        return AeCalendarPlan(
            aeProgramId = aeProgramId,
            createdAt = createdAt,
            deletedAt = deletedAt,
            id = id,
            modules = modules,
            name = name,
            ownerId = ownerId,
            ownerIds = ownerIds,
            updatedAt = updatedAt
        )
    }

    /**
     * Passing null throws instead of writing JSON null, which is why the message points to
     * nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: AeCalendarPlan?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written even when its property is null, and the writer's serializeNulls
        // setting decides whether those entries appear as JSON null or are omitted.
        writer.beginObject()
        writer.name("ae_program_id")
        nullableIntAdapter.toJson(writer, value_.aeProgramId)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value_.createdAt)
        writer.name("deleted_at")
        nullableStringAdapter.toJson(writer, value_.deletedAt)
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("modules")
        nullableListOfModuleAdapter.toJson(writer, value_.modules)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("owner_id")
        nullableIntAdapter.toJson(writer, value_.ownerId)
        writer.name("owner_ids")
        nullableListOfIntAdapter.toJson(writer, value_.ownerIds)
        writer.name("updated_at")
        nullableStringAdapter.toJson(writer, value_.updatedAt)
        writer.endObject()
    }
}
