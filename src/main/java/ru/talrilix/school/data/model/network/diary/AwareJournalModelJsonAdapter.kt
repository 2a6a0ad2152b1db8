/*
 * Reads and writes AwareJournalModel through Moshi's streaming API, with one nullable Int adapter
 * and one nullable String adapter shared by all fields. fromJson records in a bit mask which of
 * the three defaulted properties (id, createdAt, updatedAt) were present. If all three were
 * present it calls the constructor directly. Otherwise it calls Kotlin's synthetic
 * default-argument constructor through reflection and caches that constructor in constructorRef.
 * toJson writes the seven keys in the options order.
 */
package ru.talrilix.school.data.model.network.diary

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class AwareJournalModelJsonAdapter(moshi: Moshi) : JsonAdapter<AwareJournalModel>() {

    /**
     * Indices here are the when branch numbers in fromJson. Indices 0 to 2 also match bits 0 to 2
     * of the mask.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "created_at", "updated_at", "parent_profile_id",
        "student_profile_id", "date", "week"
    )
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "createdAt")

    @Volatile private var constructorRef: Constructor<AwareJournalModel>? = null

    override fun toString(): String = buildString(37) {
        append(
            "GeneratedJsonAdapter(",
        ).append("AwareJournalModel").append(')')
    }

    override fun fromJson(reader: JsonReader): AwareJournalModel {
        // A cleared bit marks a parameter with a default value that was present in the JSON
        var mask = -1
        var id: Int? = null
        var createdAt: String? = null
        var updatedAt: String? = null
        var parentProfileId: Int? = null
        var studentProfileId: Int? = null
        var date: String? = null
        var week: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    // -2 is all ones except bit 0, so this clears only the bit for id. Below, -3
                    // clears bit 1 for createdAt and -5 clears bit 2 for updatedAt.
                    mask = mask and -2
                }

                1 -> {
                    createdAt = nullableStringAdapter.fromJson(reader)
                    mask = mask and -3
                }

                2 -> {
                    updatedAt = nullableStringAdapter.fromJson(reader)
                    mask = mask and -5
                }

                // These four properties have no defaults, so they leave the mask alone. When their
                // keys are absent they stay null and are still passed explicitly as null.
                3 -> parentProfileId = nullableIntAdapter.fromJson(reader)
                4 -> studentProfileId = nullableIntAdapter.fromJson(reader)
                5 -> date = nullableStringAdapter.fromJson(reader)
                6 -> week = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // -8 is -1 with bits 0, 1 and 2 cleared, meaning all three defaulted keys were present, so
        // every argument is known and the plain constructor is enough. Example: JSON holding only
        // "id" leaves the mask at -2, so bits 1 and 2 stay set and the reflective path runs.
        return if (mask == -8) {
            AwareJournalModel(
                id = id,
                createdAt = createdAt,
                updatedAt = updatedAt,
                parentProfileId = parentProfileId,
                studentProfileId = studentProfileId,
                date = date,
                week = week
            )
        } else {
            // Kotlin's synthetic constructor takes the seven properties, then an int whose set
            // bits mean "use the default" for that parameter, then a DefaultConstructorMarker
            // slot. With mask -2 it uses the given id but the declared defaults for createdAt and
            // updatedAt.
            val localConstructor = this.constructorRef
                ?: AwareJournalModel::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType, String::class.java, String::class.java,
                    Int::class.javaObjectType, Int::class.javaObjectType, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java
                )
                    .also { this.constructorRef = it }
            // The marker argument is always null. It exists only to make this signature distinct
            // from the public constructor.
            localConstructor.newInstance(
                id, createdAt, updatedAt, parentProfileId, studentProfileId,
                date, week, mask, null
            )
        }
    }

    /**
     * A null model throws instead of being written as JSON null, so callers who want that must
     * wrap the adapter with nullSafe(). Null properties go to the delegate adapters, and whether
     * their keys appear depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: AwareJournalModel?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value_.createdAt)
        writer.name("updated_at")
        nullableStringAdapter.toJson(writer, value_.updatedAt)
        writer.name("parent_profile_id")
        nullableIntAdapter.toJson(writer, value_.parentProfileId)
        writer.name("student_profile_id")
        nullableIntAdapter.toJson(writer, value_.studentProfileId)
        writer.name("date")
        nullableStringAdapter.toJson(writer, value_.date)
        writer.name("week")
        nullableStringAdapter.toJson(writer, value_.week)
        writer.endObject()
    }

}
