/*
 * Converts NotificationBySubjectPostModel to and from JSON with Moshi. fromJson reads each key by
 * its index in options into a nullable local, and records in mask which defaulted parameters were
 * seen. After the object closes, it calls the public constructor, or a cached reflective synthetic
 * constructor when a default is needed. toJson writes all ten keys in declaration order through
 * the same delegate adapters. constructorRef is the only state kept between calls.
 */
package ru.talrilix.school.data.model.network.attendance

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NotificationBySubjectPostModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NotificationBySubjectPostModel>() {
    /**
     * The key order fixes the indices that selectName returns in fromJson, so reordering it means
     * renumbering the when branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "date",
            "begin_time",
            "end_time",
            "bell_id",
            "student_profile_id",
            "nonattendance_reason_id",
            "parent_profile_id",
            "teacher_profile_id",
            "description")

    /**
     * Shared by id, bellId, parentProfileId and teacherProfileId; the boxed Integer type lets it
     * carry null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "date")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "beginTime")

    /**
     * Primitive int type, used only for the two required ids.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "studentProfileId")

    /**
     * Filled lazily on the first reflective decode. It is volatile so other threads see the stored
     * constructor; concurrent first calls may each look it up and store an equal value.
     */
    @Volatile
    private var constructorRef: Constructor<NotificationBySubjectPostModel>? = null

    override fun toString(): String = buildString(56) {
        append("GeneratedJsonAdapter(").append("NotificationBySubjectPostModel").append(')')
    }

    override fun fromJson(reader: JsonReader): NotificationBySubjectPostModel {
        var id: Int? = null
        var date: String? = null
        var beginTime: String? = null
        var endTime: String? = null
        var bellId: Int? = null
        var studentProfileId: Int? = null
        var nonattendanceReasonId: Int? = null
        var parentProfileId: Int? = null
        var teacherProfileId: Int? = null
        var description: String? = null
        // Each bit matches a constructor parameter position, and a set bit asks the synthetic
        // constructor for that parameter's default. Starting at -1 means every default applies
        // until its key is read.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    // Clears bit 0, since id is parameter 0. A present key holding JSON null also
                    // clears it, so null is passed as an explicit value.
                    mask = mask and 0xfffffffe.toInt()
                }
                // Required field: an explicit JSON null fails here, while an absent key is caught
                // after endObject.
                1 -> date = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date",
                        "date", reader)
                2 -> {
                    beginTime = nullableStringAdapter.fromJson(reader)
                    // Clears bit 2 here, and endTime clears bit 3 below. date is parameter 1 and
                    // has no default, so bit 1 never clears.
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    endTime = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    // bellId has no default value, so it does not touch the mask
                    bellId = nullableIntAdapter.fromJson(reader)
                }
                5 -> {
                    studentProfileId = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("studentProfileId", "student_profile_id",
                                    reader)
                }
                6 -> {
                    nonattendanceReasonId = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("nonattendanceReasonId",
                                    "nonattendance_reason_id", reader)
                }
                // These nullable fields have no default, so an absent key leaves the local null,
                // and that null is passed on as is.
                7 -> parentProfileId = nullableIntAdapter.fromJson(reader)
                8 -> teacherProfileId = nullableIntAdapter.fromJson(reader)
                9 -> description = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff2 is -1 with bits 0, 2 and 3 cleared, so this holds only when id, begin_time
        // and end_time were all present. Example: a body with id and date but no begin_time leaves
        // mask at 0xfffffffe, which fails this test and takes the reflective path.
        if (mask == 0xfffffff2.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return NotificationBySubjectPostModel(
                id = id,
                date = date ?: throw Util.missingProperty("date", "date", reader),
                beginTime = beginTime,
                endTime = endTime,
                bellId = bellId,
                studentProfileId = studentProfileId
                        ?: throw Util.missingProperty("studentProfileId", "student_profile_id",
                                reader),
                nonattendanceReasonId = nonattendanceReasonId
                        ?: throw Util.missingProperty("nonattendanceReasonId",
                                "nonattendance_reason_id", reader),
                parentProfileId = parentProfileId,
                teacherProfileId = teacherProfileId,
                description = description
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            var localConstructor: Constructor<NotificationBySubjectPostModel>? =
                    this.constructorRef
            // Parameter types must match the compiled constructor exactly: nullable Int as
            // Integer, non-null Int as primitive int, then the int mask and the marker type after
            // the ten properties.
            if (localConstructor == null) {
                localConstructor =
                        NotificationBySubjectPostModel::class.java.getDeclaredConstructor(
                                Int::class.javaObjectType, String::class.java, String::class.java,
                                String::class.java, Int::class.javaObjectType, Int::class.java,
                                Int::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
                                String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER
                        )
                this.constructorRef = localConstructor
            }
            // mask tells the constructor which parameters to replace with defaults, and the final
            // null fills the marker slot. Required fields are checked while the arguments are
            // built, so a missing date throws before any instance exists.
            return localConstructor!!.newInstance(
                id,
                date ?: throw Util.missingProperty("date", "date", reader),
                beginTime,
                endTime,
                bellId,
                studentProfileId ?: throw Util.missingProperty("studentProfileId",
                        "student_profile_id", reader),
                nonattendanceReasonId ?: throw Util.missingProperty("nonattendanceReasonId",
                        "nonattendance_reason_id", reader),
                parentProfileId,
                teacherProfileId,
                description,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: NotificationBySubjectPostModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, nulls included; whether a null pair reaches the output depends on
        // the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value.id)
        writer.name("date")
        stringAdapter.toJson(writer, value.date)
        writer.name("begin_time")
        nullableStringAdapter.toJson(writer, value.beginTime)
        writer.name("end_time")
        nullableStringAdapter.toJson(writer, value.endTime)
        writer.name("bell_id")
        nullableIntAdapter.toJson(writer, value.bellId)
        writer.name("student_profile_id")
        intAdapter.toJson(writer, value.studentProfileId)
        writer.name("nonattendance_reason_id")
        intAdapter.toJson(writer, value.nonattendanceReasonId)
        writer.name("parent_profile_id")
        nullableIntAdapter.toJson(writer, value.parentProfileId)
        writer.name("teacher_profile_id")
        nullableIntAdapter.toJson(writer, value.teacherProfileId)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.endObject()
    }
}
