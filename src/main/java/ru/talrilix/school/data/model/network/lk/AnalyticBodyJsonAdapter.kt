/*
 * Converts AnalyticBody to and from JSON and tracks which of the three keys appeared, so absent
 * ones can take their constructor defaults. Reading fills nullable locals and a bit mask. It then
 * calls either the primary constructor or Kotlin's synthetic defaults constructor, which is found
 * by reflection and cached in constructorRef. Writing emits all three keys in a fixed order.
 */
package ru.talrilix.school.data.model.network.lk

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AnalyticBodyJsonAdapter(moshi: Moshi) : JsonAdapter<AnalyticBody>() {
    /**
     * Volatile, so a constructor cached by one thread is visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<AnalyticBody>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("auth_token", "profile_id",
            "student_profile_id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "authToken")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "profileId")

    override fun toString(): String {
        return "GeneratedJsonAdapter(AnalyticBody)"
    }

    override fun fromJson(reader: JsonReader): AnalyticBody {
        reader.beginObject()
        var authToken: String? = null
        var profileId: Int? = null
        var studentProfileId: Int? = null
        // Each cleared bit marks a property present in the JSON; set bits fall back to defaults
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // A JSON null is accepted and still clears the bit, so an explicit null and an
                    // absent key both leave null here.
                    authToken = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    profileId = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    studentProfileId = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This is equal only when bits 0, 1 and 2 are all cleared, meaning every key was present,
        // so the defaults constructor is not needed.
        if (mask0 == 0xfffffff8.toInt()) {
            return AnalyticBody(
                    authToken = authToken,
                    profileId = profileId,
                    studentProfileId = studentProfileId
            )
        } else {
            val localConstructor: Constructor<AnalyticBody> = this.constructorRef ?:
                    AnalyticBody::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType,
                            Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // The mask tells the synthetic constructor which arguments to replace with defaults.
            // For example, JSON with only auth_token leaves mask0 at -2, so profileId and
            // studentProfileId take their defaults. The trailing null fills the marker parameter.
            return localConstructor.newInstance(authToken, profileId, studentProfileId, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: AnalyticBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("auth_token")
        // Null properties are still passed to the writer. Whether they appear as null in the
        // output depends on the writer's serializeNulls setting.
        this.nullableStringAdapter.toJson(writer, value_.authToken)
        writer.name("profile_id")
        this.nullableIntAdapter.toJson(writer, value_.profileId)
        writer.name("student_profile_id")
        this.nullableIntAdapter.toJson(writer, value_.studentProfileId)
        writer.endObject()
    }
}
