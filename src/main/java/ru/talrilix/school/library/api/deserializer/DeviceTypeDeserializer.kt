/*
 * Gson adapter that maps the three known device strings to LessonStageBookItem.DeviceType values;
 * a null element or any other string is rejected with an exception instead of a default.
 */
package ru.talrilix.school.library.api.deserializer

import ru.talrilix.school.library.api2.model.LessonStageBookItem
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.Objects

class DeviceTypeDeserializer : JsonDeserializer<LessonStageBookItem.DeviceType> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): LessonStageBookItem.DeviceType {
        // A null element throws NullPointerException with the given message. Matching is exact and
        // case-sensitive, so "Student_pad" falls to the else branch and throws
        // IllegalArgumentException.
        return Objects.requireNonNull<JsonElement>(
            json,
            "Value passed to DeviceType is null!"
        ).asString.let { type ->
            when (type) {
                "student_pad" -> LessonStageBookItem.DeviceType.PUPIL_TABLET
                "teacher_pad" -> LessonStageBookItem.DeviceType.TEACHER_TABLET
                "dashboard" -> LessonStageBookItem.DeviceType.INFORMATION_BOARD
                else -> throw IllegalArgumentException(
                    "Unknown value \"" + json?.asString + "\" for DeviceType"
                )
            }
        }
    }
}
