/*
 * Reads and writes GradeSystem JSON objects, tracking in a bitmask whether grade_origin was
 * present so the class's default applies when it is absent. If the key was seen, the plain
 * constructor is called. Otherwise the Kotlin default-arguments constructor is found once by
 * reflection, cached in constructorRef, and given the mask.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GradeSystemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GradeSystem>() {

    /**
     * Volatile makes a constructor cached by one thread visible to others; a race at most repeats
     * the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<GradeSystem>? = null

    private val options = JsonReader.Options.of(
        "grade_system_id",
        "grade_origin",
    )

    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "gradeSystemId")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "gradeOrigin")

    override fun toString(): String = "GeneratedJsonAdapter(GradeSystem)"

    override fun fromJson(reader: JsonReader): GradeSystem {
        // Bit 1 is cleared once grade_origin is read; a set bit makes the constructor use its default
        var mask = -1
        var gradeSystemId: Int? = null
        var gradeOrigin: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> gradeSystemId = nullableIntAdapter.fromJson(reader)
                1 -> {
                    gradeOrigin = nullableStringAdapter.fromJson(reader)
                    // Example: -1 is 0xffffffff, and ANDing it with 0xfffffffd clears only bit 1;
                    // a repeated key ANDs again with no further change.
                    mask = mask and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // True only when grade_origin was read, so every argument is known and no default is
        // needed.
        if (mask == 0xfffffffd.toInt()) {
            return GradeSystem(
                gradeSystemId = gradeSystemId,
                gradeOrigin = gradeOrigin,
            )
        }
        // The signature is the two properties, then the int mask and the marker type Kotlin adds
        // to its default-arguments constructor.
        val localConstructor = this.constructorRef
            ?: GradeSystem::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // With bit 1 still set, gradeOrigin takes its declared default; the trailing null fills
        // the marker slot.
        return localConstructor.newInstance(gradeSystemId, gradeOrigin, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: GradeSystem?) {
        // A null value is rejected; wrap the adapter with nullSafe() to write null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("grade_system_id")
        nullableIntAdapter.toJson(writer, value.gradeSystemId)
        writer.name("grade_origin")
        nullableStringAdapter.toJson(writer, value.gradeOrigin)
        writer.endObject()
    }
}
